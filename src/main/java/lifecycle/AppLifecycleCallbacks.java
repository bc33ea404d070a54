/*
 * An Application.ActivityLifecycleCallbacks whose every callback is empty, so registering it
 * changes no activity behavior; it only keeps the Application it was built with. LaunchTest checks
 * that the push setup holds an instance of this type as its callbacks, so replacing the type
 * breaks that test.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks the push setup registers with the application; they act on nothing.
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public Application application;

    public AppLifecycleCallbacks(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
