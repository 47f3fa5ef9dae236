package app;

import android.app.Application;

import com.adjust.sdk.AdjustFactory;
import com.chartboost_helium.sdk.OooOO0_2;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.init.AdSdkManager;
import app.config.AppInitializer;
import app.config.ResultCallback;
import app.config.SessionManager;
import app.config3.SdkConfig;
import app.config3.AppConfig;
import app.devinfo.DeviceInfoStore;
import app.devinfo.ReportKeys;
import app.init.InitHelper;
import app.monitor.ProcessHelper;
import init.SdkInitializer;
import queue.PendingReportQueue;
import app.net.AppConstants;
import app.net.HttpRequestManager;
import app.startup.StartupHelper;
import fd.ConfigResponse;
import fd.UpdateResponse;
import rc.AppContextHolder;
import sync.SyncHelper;
import ui.gesture.SwipeBackCallbacks;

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
        MMKV.initialize(this);
        boolean main = ProcessHelper.INSTANCE.isMainProcess(this);
        startLog.add("main process: " + main);
        if (!main) {
            return;
        }
        measurementSdk.init(this);
        startLog.add("open measurement: " + measurementSdk.isInitialized());
        DeviceInfoStore.saveAll();
        AppConstants.AppInfo.appId = AppSettings.APP_CODE;
        // The in-app ad SDK: its settings and the relay's delegate, then the ad networks.
        AdSdkManager.initSdk(this, AppSettings.CHANNEL, DeviceInfoStore.getUserId(), AppSettings.APP_CODE,
                ReportKeys.getCommonParams(false));
        AdSdkManager.setHostUrl(AppSettings.adHostUrl());
        AdSdkManager.initAds(new AppConfig.Builder()
                .setAppKey(AppSettings.TOPON_APP_ID)
                .setAppSecret(AppSettings.TOPON_APP_KEY)
                .setAppId(AppSettings.PANGLE_APP_ID)
                .setAppChannel(AppSettings.CHANNEL)
                .build());
        startLog.add("ad networks: " + AdSdkManager.getInitMap());
        AdjustFactory.setBaseUrl(AppSettings.adjustUrl());
        AdjustFactory.setGdprUrl(AppSettings.adjustUrl());
        AdjustFactory.setSubscriptionUrl(AppSettings.adjustUrl());
        InitHelper.INSTANCE.initAll();
        // The user has agreed to the privacy terms on this host: posts may go out.
        HttpRequestManager.getInstance().markPrivacyUpdated();
        startLog.add("privacy updated: " + HttpRequestManager.getInstance().isPrivacyUpdated());
        StartupHelper.INSTANCE.initUser();
        startLog.add("user: " + (DeviceInfoStore.getUserId().isEmpty() ? "none, kept rules refreshed if expired" : DeviceInfoStore.getUserId() + ", attribution ready"));
        AppInitializer.INSTANCE.initialize(new ResultCallback() {
            @Override
            public void onStart(boolean ready) {
                startLog.add("start: user ready " + ready);
            }

            @Override
            public void onReady(boolean userReady) {
                startLog.add("login: " + (userReady ? "ok" : "failed"));
                if (userReady) {
                    // The ad SDK's reports wait for a user id: hand it the one the login gave, then send them.
                    SdkConfig.INSTANCE.setUserId(DeviceInfoStore.getUserId());
                    PendingReportQueue.getInstance().flush();
                    for (UpdateResponse.LocationInfoEntity location : SessionManager.getInstance().getLocationInfoList()) {
                        startLog.add("location: " + location.getAdLocationCode() + " " + location.getAdLocationName());
                    }
                }
            }

            @Override
            public void onResult(boolean success, ConfigResponse response) {
                startLog.add("rules: " + (success ? "ok" : "failed")
                        + (response == null ? "" : ", events " + response.events));
            }
        });
        registerActivityLifecycleCallbacks(new SwipeBackCallbacks());
        startLog.add("swipe-back: joined to the activity lifecycle");
        SyncHelper.init(this);
        startLog.add("account sync: " + SyncHelper.account + " on " + SyncHelper.authority);
        // The web-view ad SDK (app.ads, banner): its start loads its configuration from the ad host
        // and resumes the ad-unit managers.
        OooOO0_2.start(this, AppSettings.AD_APP_ID);
        startLog.add("web-view ad SDK: started, ad host " + AppSettings.adHost());
    }
}
