// Stand-in for the AdMob SDK: options of an ad service.
package adsinternal;

public class OptionsHolder {
}
