// Stand-in for the Facebook Audience Network SDK: a load answers later on the main looper, with an error when offline.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseAd implements Ad {
    public final Context context;
    public final String placementId;
    AdListener listener;
    boolean loaded;

    BaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public void loadAd() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        post(() -> {
            loaded = online;
            if (listener == null) {
                return;
            }
            if (online) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError(AdError.NETWORK_ERROR_CODE, "Network Error"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
