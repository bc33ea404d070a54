// Stand-in for the AdMob SDK: a native ad unit's service; a load answers later on the main looper.
package adsinternal;

import android.content.Context;
import android.os.RemoteException;

public class AdService {
    public final AdManager adManager;
    public final Context context;
    public final String adUnitId;
    public NativeAdListenerWrapper nativeAdListener;
    public AdOptionsWrapper adOptions;
    public AdListenerWrapper adListener;

    public AdService(AdManager adManager, Context context, String adUnitId) {
        this.adManager = adManager;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void addNativeAdListener(NativeAdListenerWrapper listener) throws RemoteException {
        nativeAdListener = listener;
    }

    public void setAdOptions(AdOptionsWrapper options) throws RemoteException {
        adOptions = options;
    }

    public void setAdListener(AdListenerWrapper listener) throws RemoteException {
        adListener = listener;
    }

    public AdService getAdSource() throws RemoteException {
        return this;
    }

    /**
     * Unlike the real SDK, load makes no request in this stub: the connectivity check alone
     * decides the result, and the native ad is built from the unit id.
     */
    public void load() {
        final boolean online = adManager.online(context);
        adManager.post(() -> {
            if (online && nativeAdListener != null) {
                nativeAdListener.listener.onUnifiedNativeAdLoaded(new NativeAdImpl(adUnitId));
            }
            if (adListener == null) {
                return;
            }
            if (online) {
                adListener.listener.onAdLoaded();
            } else {
                adListener.listener.onAdFailedToLoad(AdManager.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }
}
