// Stand-in for the Facebook SDK's crash report builder.
package c;

import k3.c_2;

public class a_2 {
    public static c_2 a(Throwable error, c_2.b_2 type) {
        return new c_2(error, type);
    }
}
