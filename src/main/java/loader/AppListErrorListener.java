/*
 * Volley error callback for the more-apps request. It prints the failure, makes its callback the
 * loader's current receiver, then reports null apps with the fromLocalCache flag given at
 * construction.
 */
package loader;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed request reports an empty result (null) to the callback.
 */
public class AppListErrorListener implements Response.ErrorListener {
    public final AppListLoader loader;
    public final AppListLoader.Callback callback;
    public final boolean fromLocalCache;

    public AppListErrorListener(AppListLoader loader, AppListLoader.Callback callback, boolean fromLocalCache) {
        this.loader = loader;
        this.callback = callback;
        this.fromLocalCache = fromLocalCache;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        loader.callback = callback;
        loader.callback.onAppListLoaded(null, fromLocalCache);
    }
}
