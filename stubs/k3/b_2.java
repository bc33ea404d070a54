// Stand-in for the Facebook SDK's crash analyzer: logs the crash it is handed.
package k3;

import android.util.Log;

public class b_2 {
    public static void a(Throwable error) {
        Log.w("CrashShield", "analyze", error);
    }
}
