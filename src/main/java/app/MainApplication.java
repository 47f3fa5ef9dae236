package app;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.monitor.ProcessHelper;
import rc.AppContextHolder;
import sync.SyncHelper;
import ui.gesture.SwipeBackCallbacks;

/**
 * The start: creates the app's parts and sets them going.
 */
public class MainApplication extends Application {
    /** What the start did, line by line, for the launcher to print. */
    public static final List<String> startLog = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void onCreate() {
        super.onCreate();
        startLog.clear();
        AppContextHolder.INSTANCE.setApplication(this);
        boolean main = ProcessHelper.INSTANCE.isMainProcess(this);
        startLog.add("main process: " + main);
        if (!main) {
            return;
        }
        registerActivityLifecycleCallbacks(new SwipeBackCallbacks());
        startLog.add("swipe-back: joined to the activity lifecycle");
        SyncHelper.init(this);
        startLog.add("account sync: " + SyncHelper.account + " on " + SyncHelper.authority);
    }
}
