// Stand-in for the Facebook SDK's settings: whether the SDK was initialized (the app never does so).
package z2;

public class k_2 {
    public static boolean initialized;

    public static boolean e() {
        return initialized;
    }
}
