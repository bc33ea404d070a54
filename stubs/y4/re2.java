// Stand-in for the AdMob SDK: an interstitial's state; a load answers later on the main looper, show reports opened, then closed.
package y4;

import android.content.Context;
import android.os.RemoteException;

import admob.AdEventListener;
import ads.AdRequest;
import adsinternal.AdManager;
import adsinternal.AdsSdk;

public class re2 {
    public final Context context;
    public String adUnitId;
    public AdEventListener listener;
    /** The loading ad, null until a load starts. */
    public Remote e;

    public re2(Context context) {
        this.context = context;
    }

    public void load(AdRequest request) {
        final Remote remote = e = new Remote();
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

    public void show() {
        if (e == null || !e.loaded) {
            return;
        }
        e.loaded = false;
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

        public boolean T() throws RemoteException {
            return loaded;
        }
    }
}
