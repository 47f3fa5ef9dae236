package app;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.monitor.ProcessHelper;
import init.SdkInitializer;
import rc.AppContextHolder;

/**
 * The start: creates the app's parts and sets them going.
 */
public class MainApplication extends Application {
    /** What the start did, line by line, for the launcher to print. */
    public static final List<String> startLog = Collections.synchronizedList(new ArrayList<>());
    /** The open-measurement SDK's activation, run once for this application. */
    public final SdkInitializer measurementSdk = new SdkInitializer();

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
        measurementSdk.init(this);
        startLog.add("open measurement: " + measurementSdk.isInitialized());
    }
}
