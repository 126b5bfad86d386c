/*
 * Tracks the front activity through one set of activity callbacks on the Application. Created and
 * resumed activities become current, and a destroyed activity clears the reference only while it
 * is still current. The WeakReference sits in a volatile field, so any thread sees the last
 * assignment and the activity is not kept alive by it. init must run before currentActivity can
 * return an activity.
 */
package devicestate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** The foreground activity, tracked from the application's activity callbacks. */
public final class DeviceState {
    private static volatile WeakReference<Activity> current = new WeakReference<>(null);
    private static Application registered;

    private DeviceState() {
    }

    public static synchronized void init(Application application) {
        // Calling init again with the same application registers nothing, so callbacks are not
        // doubled. A different application replaces registered and adds its own callbacks.
        // synchronized keeps this check and the assignment together.
        if (registered == application) {
            return;
        }
        registered = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (current.get() == activity) {
                    current = new WeakReference<>(null);
                }
            }
        });
    }

    /** The resumed (or last created) activity, null when none is alive. */
    public static Activity currentActivity() {
        Activity activity = current.get();
        // An activity that is finishing counts as none, so callers never get one that is on its
        // way out.
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /** Whether new tasks may not be started; this device places no such limit. */
    public static boolean isNewTaskBlocked() {
        return false;
    }
}
