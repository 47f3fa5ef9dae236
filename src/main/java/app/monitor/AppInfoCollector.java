package app.monitor;

import android.content.Context;
import android.os.Build;

import app.devinfo.DeviceInfoStore;
import app.net.AppConstants.AppInfo;
import rc.AppContextHolder;

/**
 * Collects the app's and the device's values: into the device store, and the app name and OS
 * version into AppInfo.
 */
public class AppInfoCollector {
    private static final AppInfoCollector INSTANCE = new AppInfoCollector();

    public static AppInfoCollector getInstance() {
        return INSTANCE;
    }

    public void start() {
        DeviceInfoStore.saveAll();
        Context context = AppContextHolder.INSTANCE.getAppContext();
        AppInfo.appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        AppInfo.osVersion = Build.VERSION.RELEASE;
    }
}
