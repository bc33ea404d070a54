/*
 * An empty abstract BroadcastReceiver base that adds no behavior.
 */
package receivers;

import android.content.BroadcastReceiver;

public abstract class BaseReceiver extends BroadcastReceiver {
}
