// Stand-in for the AdMob SDK: an image of a native ad.
package adsinternal;

import android.graphics.drawable.Drawable;

public class ImageAsset {
    public final Drawable drawable;

    public ImageAsset(Drawable drawable) {
        this.drawable = drawable;
    }
}
