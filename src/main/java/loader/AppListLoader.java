/*
 * Keeps the receiver of the more-apps list and turns each object of a JSON array into an AppItem,
 * in array order. The success and error listeners set the callback just before they call it.
 */
package loader;

import java.util.ArrayList;

import model.AppItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the receiver of the more-apps list and turns the server's "data" array into AppItems.
 */
public class AppListLoader {
    public Callback callback;

    public interface Callback {
        void onAppListLoaded(ArrayList<AppItem> apps, boolean fromLocalCache);
    }

    public ArrayList<AppItem> parseApps(JSONArray jsonArray) {
        ArrayList<AppItem> apps = new ArrayList<AppItem>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject app = jsonArray.optJSONObject(i);
            // optString turns a missing field into an empty string, so an item can have an empty
            // name, icon or link.
            apps.add(new AppItem(app.optString("app_name"), app.optString("app_icon"), app.optString("app_link")));
        }
        return apps;
    }
}
