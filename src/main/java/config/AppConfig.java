/*
 * Process-wide state is kept in static fields plus a lazily created singleton, and getInstance
 * refreshes that singleton's context and recomputes appUrl from the package name on every call.
 * isOnline asks ConnectivityManager for the active network. getPref and setPref read and write
 * strings in the private app_config preferences file, with an empty string for an absent key.
 */
package config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import model.AppItem;

/**
 * Shared settings of the splash and more-apps screens: the loaded app list, the links from the
 * server answer and the saved preferences.
 */
public class AppConfig {
    public static AppConfig instance;
    public static ArrayList<AppItem> appList = new ArrayList<AppItem>();
    public static String appUrl;
    public static String acLink;
    public static String privacyLink;
    public Context context;

    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        // The application context, so the singleton never holds on to an activity.
        instance.context = context.getApplicationContext();
        appUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        return instance;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which yields false here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The install registration can only go out while online.
     */
    public static boolean isInstallNeeded(Context context) {
        return isOnline(context);
    }

    public static String getPref(Context context, String key) {
        return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setPref(Context context, String key, String value) {
        // commit writes synchronously and returns whether it succeeded; that result is not used.
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
