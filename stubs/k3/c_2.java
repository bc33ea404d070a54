// Stand-in for the Facebook SDK's crash report: one crash of one type; b() saves it to the log.
package k3;

import android.util.Log;

public class c_2 {
    public enum b_2 { CrashShield }

    public final Throwable error;
    public final b_2 type;

    public c_2(Throwable error, b_2 type) {
        this.error = error;
        this.type = type;
    }

    public void b() {
        Log.e("CrashShield", type.name(), error);
    }
}
