package app;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.chartboost_helium.sdk.OooOO0_2;

import app.monitor.ProcessHelper;
import rc.AppContextHolder;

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
        // The web-view ad SDK (app.ads, banner): its start loads its configuration from the ad host
        // and resumes the ad-unit managers.
        OooOO0_2.start(this, AppSettings.AD_APP_ID);
        startLog.add("web-view ad SDK: started, ad host " + AppSettings.adHost());
    }
}
