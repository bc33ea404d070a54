package app.crash;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import k3.b_2;
import k3.c_2;

import c.a_2;

import z2.k_2;

public class ExceptionGuard {

    /**
     * Weakly keyed, so recorded objects can still be collected and then drop out of the set.
     */
    public static final Set<Object> guardedObjects =

        Collections.newSetFromMap(new WeakHashMap<>());

    public static boolean enabled = false;

    public static void reportCrash(final Throwable error, final Object crashed) {

        // While disabled nothing is recorded, and isGuarded stays false.
        if (!enabled) {
            return;
        }

        guardedObjects.add(crashed);

        if (k_2.e()) {

            b_2.a(error);

            a_2.a(error, c_2.b_2.CrashShield).b();

        }

    }

    public static boolean isGuarded(final Object object) {
        return guardedObjects.contains(object);
    }

}
