// Stand-in for the AdMob SDK: an interstitial's state; a load answers later on the main looper, show reports opened, then closed.
package adsinternal;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAdDelegate {
    public final Context context;
    public String adUnitId;
    public AdListener listener;
    /** The loading ad, null until a load starts. */
    public Remote loadingAd;

    public InterstitialAdDelegate(Context context) {
        this.context = context;
    }

    /**
     * The AdRequest is ignored here, and the result depends only on whether there is a connection.
     */
    public void load(AdRequest request) {
        final Remote remote = loadingAd = new Remote();
        AdManager manager = AdsSdk.instance.adManager;
        final boolean online = manager.online(context);
        manager.post(() -> {
            remote.loaded = online;
            if (listener == null) {
                return;
            }
            if (online) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdManager.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    /**
     * In this stub show displays nothing and only posts onAdOpened, then onAdClosed, whereas a
     * real interstitial closes when the user dismisses it.
     */
    public void show() {
        if (loadingAd == null || !loadingAd.loaded) {
            return;
        }
        loadingAd.loaded = false;
        AdManager manager = AdsSdk.instance.adManager;
        manager.post(() -> {
            if (listener != null) listener.onAdOpened();
        });
        manager.post(() -> {
            if (listener != null) listener.onAdClosed();
        });
    }

    public static class Remote {
        boolean loaded;

        public boolean isLoaded() throws RemoteException {
            return loaded;
        }
    }
}
