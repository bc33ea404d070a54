/*
 * Handles a successful more-apps response. It caches the full JSON under splash_json and updates
 * the ac and privacy links. It then makes its callback the loader's receiver and passes the parsed
 * data array. A response without a data array reaches the callback as null, the same value the
 * error listener sends.
 */
package loader;

import android.text.TextUtils;

import com.android.volley.Response;

import config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Saves the whole answer as the splash_json preference (read again when offline), takes its links
 * and hands the parsed "data" list to the callback.
 */
public class AppListSuccessListener implements Response.Listener<JSONObject> {
    public final AppListLoader loader;
    public final AppListLoader.Callback callback;
    public final boolean fromLocalCache;

    public AppListSuccessListener(AppListLoader loader, AppListLoader.Callback callback, boolean fromLocalCache) {
        this.loader = loader;
        this.callback = callback;
        this.fromLocalCache = fromLocalCache;
    }

    @Override
    public void onResponse(JSONObject response) {
        AppConfig.setPref(AppConfig.instance.context, "splash_json", response.toString());
        // An empty or absent value keeps the link already set, so a sparse response never clears
        // either link.
        if (!TextUtils.isEmpty(response.optString("ac_link"))) {
            AppConfig.acLink = response.optString("ac_link");
        }
        if (!TextUtils.isEmpty(response.optString("privacy_link"))) {
            AppConfig.privacyLink = response.optString("privacy_link");
        }
        loader.callback = callback;
        JSONArray data = response.optJSONArray("data");
        loader.callback.onAppListLoaded(data == null ? null : loader.parseApps(data), fromLocalCache);
    }
}
