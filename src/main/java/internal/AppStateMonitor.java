/*
 * Singleton that registers for the application's activity lifecycle callbacks and counts
 * activities between onActivityStarted and onActivityStopped. init must run before the count means
 * anything, and the other callbacks are ignored.
 */
package internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Whether the app is in the foreground: some activity of it is started.
 */
public final class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    private Application application;
    private int startedActivities;

    private AppStateMonitor() {
    }

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context must be an Application, or the cast throws.
        Application app = (Application) context.getApplicationContext();
        // Calling init again with the same application keeps the count; a different application
        // unregisters the old one and restarts from zero.
        if (app == application) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        startedActivities = 0;
        app.registerActivityLifecycleCallbacks(this);
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Floor at zero: an activity started before init can still report its stop, which would
        // otherwise drive the count negative.
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
