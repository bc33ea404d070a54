// Stand-in for the AdMob SDK: the interstitial ad the code loads and shows.
package w3;

import android.content.Context;

import admob.AdEventListener;
import ads.AdRequest;
import y4.re2;

public class InterstitialAd {
    public final re2 a;

    public InterstitialAd(Context context) {
        a = new re2(context);
    }

    public void a(String adUnitId) {
        a.adUnitId = adUnitId;
    }

    public void a(AdRequest request) {
        a.load(request);
    }

    public void a(AdEventListener listener) {
        a.listener = listener;
    }

    public void a() {
        a.show();
    }
}
