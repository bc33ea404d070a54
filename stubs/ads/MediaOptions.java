// Stand-in for the AdMob SDK: media options of a native ad.
package ads;

public class MediaOptions {
    public MediaOptions(Builder builder, Object unused) {
    }

    public static class Builder {
    }
}
