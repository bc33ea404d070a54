// Stand-in for the AdMob SDK: makes the ad service of one ad unit.
package adsinternal;

import android.content.Context;

public class AdServiceFactory {
    public final AdManager adManager;
    public final String adUnitId;

    public AdServiceFactory(AdManager adManager, Context context, String adUnitId, OptionsHolder options) {
        this.adManager = adManager;
        this.adUnitId = adUnitId;
    }

    public AdService obtain(Context context, boolean unused) {
        return new AdService(adManager, context, adUnitId);
    }
}
