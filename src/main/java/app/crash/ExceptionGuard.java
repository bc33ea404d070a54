/*
 * When enabled, reportCrash marks the crashed object for later isGuarded checks and, once the
 * Facebook SDK is initialized, passes the error to its exception analyzer and saves a CrashShield
 * instrument record.
 */
package app.crash;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.facebook.FacebookSdk;
import com.facebook.internal.instrument.ExceptionAnalyzer;
import com.facebook.internal.instrument.InstrumentData;

public class ExceptionGuard {

    /**
     * Weak keys let a marked object still be garbage-collected, after which it leaves the set.
     */
    public static final Set<Object> guardedObjects =

        Collections.newSetFromMap(new WeakHashMap<>());

    public static boolean enabled = false;

    public static void reportCrash(final Throwable error, final Object crashed) {

        if (!enabled) {
            return;
        }

        guardedObjects.add(crashed);

        if (FacebookSdk.isInitialized()) {

            ExceptionAnalyzer.execute(error);

            InstrumentData.Builder.build(error, InstrumentData.Type.CrashShield).save();

        }

    }

    public static boolean isGuarded(final Object object) {
        return guardedObjects.contains(object);
    }

}
