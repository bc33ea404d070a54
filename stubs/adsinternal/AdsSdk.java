// Stand-in for the AdMob SDK: its single instance.
package adsinternal;

public class AdsSdk {
    public static final AdsSdk instance = new AdsSdk();

    public final AdManager adManager = new AdManager();
}
