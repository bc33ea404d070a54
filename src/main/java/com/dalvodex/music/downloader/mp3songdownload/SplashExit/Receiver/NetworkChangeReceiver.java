/*
 * Refreshes MainActivity's app list when a broadcast arrives, from the network when online and
 * from cached splash JSON when offline. It acts only when it was built with a MainActivity; the
 * no-arg constructor leaves activityContext null, so onReceive does nothing. Online, it registers
 * the install under the app name, fetches the app list, and shows AppConfig.appList if that list
 * has entries. Offline, it reads the saved "splash_json" preference, updates the stored links and
 * feeds the "data" array to the adapter.
 */
package com.dalvodex.music.downloader.mp3songdownload.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvodex.music.downloader.mp3songdownload.MainActivity;
import com.dalvodex.music.downloader.mp3songdownload.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import receivers.BaseReceiver;

import config.AppConfig;

public class NetworkChangeReceiver extends BaseReceiver {

    /**
     * The activity whose screen gets updated; only a MainActivity instance leads to any work.
     */
    public Context activityContext;

    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context activityContext) {
        this.activityContext = activityContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activityContext instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activityContext;
            if (AppConfig.isOnline(mainActivity)) {
                String appName = mainActivity.getResources().getString(R.string.app_name);
                mainActivity.registerInstall(appName);
                mainActivity.fetchAppList();
                // The adapter is set up only when AppConfig.appList already holds entries at this
                // point.
                if (AppConfig.appList.size() > 0) {
                    mainActivity.setupAppAdapter(AppConfig.appList);
                } else {
                    mainActivity.fetchAppList();
                }
            } else {
                // Offline: use the last saved splash data
                String splashJson = AppConfig.getPref(mainActivity, "splash_json");
                // isEmpty is true for both null and "", so with no saved data nothing happens
                // offline.
                if (!TextUtils.isEmpty(splashJson)) {
                    try {
                        JSONObject splashData = new JSONObject(splashJson);
                        // optString returns "" for a missing key, so only non-empty values
                        // overwrite the stored link and earlier values are kept otherwise.
                        if (splashData.optString("ac_link") != null && !TextUtils.isEmpty(splashData.optString("ac_link"))) {
                            AppConfig.acLink = splashData.optString("ac_link");
                        }

                        if (splashData.optString("privacy_link") != null && !TextUtils.isEmpty(splashData.optString("privacy_link"))) {
                            AppConfig.privacyLink = splashData.optString("privacy_link");
                        }

                        // getJSONArray throws JSONException when "data" is missing or not an
                        // array; that is caught below, and any links already set above stay.
                        JSONArray jsonArray = splashData.getJSONArray("data");
                        // An empty array leaves the adapter as it is.
                        if (jsonArray.length() != 0) {
                            new ArrayList<>();
                            mainActivity.setupAppAdapter(mainActivity.appListLoader.parseApps(jsonArray));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
