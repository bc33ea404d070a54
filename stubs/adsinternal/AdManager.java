// Stand-in for the AdMob SDK: answers loads later on the main looper, with an error when offline.
package adsinternal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class AdManager {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public boolean online(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
