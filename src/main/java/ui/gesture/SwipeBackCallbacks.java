package ui.gesture;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Joins SwipeBackManager to every activity's life: attach in onCreate, refreshHelper (which puts
 * the SwipeLayout in place) once onCreate has set the content, detach in onDestroy.
 */
public class SwipeBackCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        SwipeBackManager.attach(activity);
    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        SwipeBackManager.refreshHelper(activity);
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
        SwipeBackManager.detach(activity);
    }
}
