// Stand-in for the push notification service's PushManager: keeps the builder's settings and
// registers its lifecycle callbacks; no push service behind it.
package push;

import android.app.Application;
import android.content.Context;

public class PushManager {
    public enum Mode { Notification }

    /** The builder that last ran init(). */
    public static Builder initialized;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        public final Context context;
        public Application.ActivityLifecycleCallbacks callbacks;
        public Mode displayMode;
        public boolean enabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder setDisplayMode(Mode displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public void init() {
            if (callbacks != null) {
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(callbacks);
            }
            initialized = this;
        }
    }
}
