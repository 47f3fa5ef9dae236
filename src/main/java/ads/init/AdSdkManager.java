/*
 * Static entry point for ad SDK setup, ad-network start-up and ad loading, with all state in
 * public static fields that every caller shares. initSdk stores the Application and user settings
 * in the AppContextHolder and SdkConfig singletons and registers an event delegate. initAds then
 * starts the networks from an AppConfig, using the Application that initSdk stored, and records
 * what started in the flags and in initResults. Cache lookups either convert the placement id with
 * PriceFormatter.biddingKey or pass it unchanged. Each show method forwards to the matching load
 * method, and each load method hands off to one loader singleton.
 */
package ads.init;

import cache.AdCacheManager.Entry;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATInitConfig;
import com.anythink.core.api.ATNetworkConfig;
import com.anythink.core.api.ATSDK;
import com.anythink.network.pangle.PangleATInitConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import rc.AppContextHolder;
import app.ad.Logger;
import app.ad.PriceFormatter;

import app.ad.loader.AdCacheLoader;
import app.ad.loader.BannerLoader;
import app.ad.loader.DirectAdLoader;
import app.ad.loader.FeedDrawLoader;
import app.ad.loader.FeedNativeLoader;
import app.ad.loader.FullScreenVideoLoader;
import app.ad.loader.InterstitialLoader;
import app.ad.loader.RewardedVideoLoader;
import app.ad.loader.SettingsAdLoader;
import app.ad.loader.SplashLoader;

import app.callback2.Marker;

import app.callback3.PsCallback;

import app.config3.AppConfig;
import app.config3.SdkInitParams;
import app.config3.SdkConfig;

import ads.callbacks.AdResultListener;
import ads.listener.AdLoadListener;
import ads.load.AdEventListener;
import ads.show.AdShowListener;

import eventrelay.ForwardingEventSink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import feed.FeedNativeListener;
import feed.FeedDrawListener;

import event.AppEventDelegate;

import fullscreen.FullScreenVideoListener;

import splash.SplashListener;

import show.AdShowDispatcher;

import lockscreen.LockScreenListener;

import so.BiddingAdSource;

import cache.AdCacheManager;

import custom.CustomAdCache;

import xk.AdSourceInfo;

import xn.AdRequest;
import xn.ConfigRequest;

public class AdSdkManager {
    /**
     * Bound to the main looper when the class loads; the field is public and writable, so
     * getMainHandler rebuilds it if it has been set to null.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set true once ATSDK.init returns without throwing, and reset to false if that block throws.
     */
    public static boolean topOnInitialized;
    public static boolean debugMode;
    /**
     * Maps a network key ("TopOn" or "tt_pangle") to the app key or app id it was started with; it
     * is public and may be replaced with null, hence the null checks in initAds and getInitMap.
     */
    public static Map<String, String> initResults = new HashMap<>();
    /**
     * Set synchronously by the ATSDK route in initAds, or later by the PAGSdk callback.
     */
    public static boolean pangleInitialized;
    /**
     * Only initAds sets this, and only to true.
     */
    public static boolean customEnabled;

    /**
     * A null or empty id returns false without touching the cache; otherwise the id is converted
     * to its bidding key before the lookup.
     */
    public static boolean isAdLoaded(String adPlacementId) {
        if (TextUtils.isEmpty(adPlacementId)) {
            return false;
        }
        return AdCacheManager.INSTANCE.hasAd(PriceFormatter.INSTANCE.biddingKey(adPlacementId));
    }

    /**
     * The return type is whatever the caller assigns it to, so a wrong type fails at the caller's
     * assignment; an empty id gives null.
     */
    public static <AdModel extends BiddingAdSource> AdModel getAdModel(String adPlacementId) {
        if (TextUtils.isEmpty(adPlacementId)) {
            return null;
        }
        return AdCacheManager.INSTANCE.getAd(PriceFormatter.INSTANCE.biddingKey(adPlacementId));
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Initialize SDK
     *
     * @param context       Application context
     * @param channel       Channel
     * @param userId        User ID
     * @param appCode       App code
     * @param additionalMap Additional configuration info
     */
    public static void initSdk(Application context, String channel, String userId, String appCode, Map<String, Object> additionalMap) {
        // Save Application context
        AppContextHolder.INSTANCE.setApplication(context);

        // Values stored here are what isChannelEmpty, isUserIdEmpty and isAppSysNameEmpty read
        // back later.
        SdkConfig.INSTANCE.init(channel, userId, appCode, additionalMap);

        // Register the application event delegate
        AppEventDelegate eventDelegate = new AppEventDelegate(context);
        ForwardingEventSink.getInstance().setDelegate(eventDelegate);
    }

    /**
     * Initialize SDK
     * Initialize the SDK with the given configuration information
     */
    public static void initSdkWithConfig(Application context, SdkInitParams config) {
        // Passes the channel, the user id and the app code on in initSdk's order.
        initSdk(context, config.getChannel(), config.getUserId(), config.getAppCode(), config.getCommonInfo());
    }

    /**
     * Example: appKey "k" and appId "a" start ATSDK with a PangleATInitConfig, record
     * tt_pangle="a" and TopOn="k", and set pangleInitialized, so the PAGSdk block is skipped. With
     * an empty appKey and appId "a", only PAGSdk starts, and tt_pangle is recorded only in its
     * success callback. With appKey "k" and an empty appId, ATSDK starts without a network config
     * and only TopOn is recorded.
     */
    public static void initAds(@NonNull AppConfig appInfo) {
        if (null == initResults) {
            initResults = new HashMap<>();
        }

        try {
            if (!TextUtils.isEmpty(appInfo.getAppKey())) {
                // Network logging is turned off here whatever debugMode says.
                ATSDK.setNetworkLogDebug(false);
                List<ATInitConfig> configs = new ArrayList<>();
                if (!TextUtils.isEmpty(appInfo.getAppId())) {
                    final ATInitConfig initConfig = new PangleATInitConfig(appInfo.getAppId());
                    configs.add(initConfig);
                }

                if (configs.size() > 0) {
                    ATNetworkConfig.Builder builder = new ATNetworkConfig.Builder();
                    builder.withInitConfigList(configs);
                    ATSDK.init(AppContextHolder.INSTANCE.getApplication(), appInfo.getAppKey(), appInfo.getAppSecret(), builder.build());
                    // An existing entry is kept, so repeated initAds calls never overwrite the
                    // first recorded id.
                    if (null == initResults.get("tt_pangle")) {
                        initResults.put("tt_pangle", "" + appInfo.getAppId());
                    }
                    pangleInitialized = true;
                } else {
                    ATSDK.init(AppContextHolder.INSTANCE.getApplication(), appInfo.getAppKey(), appInfo.getAppSecret());
                }

                topOnInitialized = true;
                if (null == initResults.get("TopOn")) {
                    initResults.put("TopOn", "" + appInfo.getAppKey());
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            topOnInitialized = false;
            if (null != initResults.get("TopOn")) {
                initResults.remove("TopOn");
            }
        }

        try {
            // Skipped when pangleInitialized is already true, whether from the ATSDK route above
            // or from an earlier call.
            if (!pangleInitialized && !TextUtils.isEmpty(appInfo.getAppId())) {
                PAGConfig pagConfig = new PAGConfig.Builder()
                        .appId(appInfo.getAppId())
                        .setChildDirected(0)
                        .debugLog(AdSdkManager.isLogEnabled())
                        .supportMultiProcess(true)
                        .build();
                // The flag and the tt_pangle entry are set in the callback, not when PAGSdk.init
                // returns.
                PAGSdk.init(AppContextHolder.INSTANCE.getApplication(), pagConfig, new PAGSdk.PAGInitCallback() {
                    @Override
                    public void success() {
                        if (null == AdSdkManager.getInitResults().get("tt_pangle")) {
                            AdSdkManager.getInitResults().put("tt_pangle", "" + appInfo.getAppId());
                        }
                        AdSdkManager.setPangleInitialized(true);
                        if (AdSdkManager.isDebugMode()) {
                            Logger.errorTag("XYZ", "");
                        }
                    }

                    @Override
                    public void fail(int i, String s) {
                        // A failure clears the flag but leaves any tt_pangle entry in the map.
                        AdSdkManager.setPangleInitialized(false);
                        if (AdSdkManager.isDebugMode()) {
                            Logger.errorTag("XYZ", "");
                        }
                    }
                });
            }
        } catch (Throwable throwable) {
            // Only exceptions thrown while building the config or calling PAGSdk.init reach here,
            // not failures reported through the callback.
            throwable.printStackTrace();
            pangleInitialized = false;
            if (null != initResults.get("tt_pangle")) {
                initResults.remove("tt_pangle");
            }
        }

        // Independent of whether either network started.
        if (!TextUtils.isEmpty(appInfo.getAppChannel())) {
            customEnabled = true;
        }
    }

    /**
     * One flag drives both isDebugMode and isLogEnabled; SdkConfig keeps a separate debug flag,
     * set through setConfigDebugMode.
     */
    public static void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
        Logger.setEnabled(isDebug);
    }

    public static boolean isChannelEmpty() {
        return SdkConfig.INSTANCE.getAppChannel().isEmpty();
    }

    /**
     * Returns the live shared map, so callers and the PAGSdk callback write into the same state.
     */
    public static Map getInitResults() {
        return initResults;
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean setPangleInitialized(boolean pangleInitialized) {
        AdSdkManager.pangleInitialized = pangleInitialized;
        return pangleInitialized;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * The event list is stored as SdkConfig's URL list.
     */
    public static void setBlockedEvents(List<String> events) {
        SdkConfig.INSTANCE.setUrlList(events);
    }

    public static boolean isAppSysNameEmpty() {
        return SdkConfig.INSTANCE.getAppSysName().isEmpty();
    }

    public static void setConfigDebugMode(boolean debugMode) {
        SdkConfig.INSTANCE.setDebugMode(debugMode);
    }

    /**
     * Unlike isAdLoaded, the id goes to the cache as given, without the bidding-key conversion;
     * getAdModelByKey and getAdConfig do the same.
     */
    public static boolean isPlacementReady(String placementId) {
        return AdCacheManager.INSTANCE.isAdReady(placementId);
    }

    public static boolean isUserIdEmpty() {
        return SdkConfig.INSTANCE.getUserId().isEmpty();
    }

    public static <T extends BiddingAdSource> T getAdModelByKey(String placementId) {
        return AdCacheManager.INSTANCE.findAd(placementId);
    }

    public static boolean isLogEnabled() {
        return debugMode;
    }

    /**
     * When initResults is null a fresh empty map is returned but not stored, so writes to it are
     * lost.
     */
    public static Map<String, String> getInitMap() {
        return null == initResults ? new HashMap<>() : initResults;
    }

    public static Entry getAdConfig(String placementId) {
        return AdCacheManager.INSTANCE.getPlacementConfig(placementId);
    }

    public static boolean isTopOnInitialized() {
        return topOnInitialized;
    }

    public static AdSourceInfo.SourceInfoListBean getSourceInfo(String placementId) {
        return CustomAdCache.INSTANCE.getSourceInfo(placementId);
    }

    public static boolean isPangleInitialized() {
        return pangleInitialized;
    }

    /**
     * Despite the load name, this hands the config and listener to AdShowDispatcher.show.
     */
    public static void loadSubStyles(ConfigRequest adConfig, AdLoadListener listener) {
        AdShowDispatcher.INSTANCE.show(adConfig, listener);
    }

    public static boolean isCustomEnabledFlag() {
        return customEnabled;
    }

    /**
     * Each show method passes its Activity as the Context of the matching load method and adds no
     * behaviour of its own.
     */
    public static void showBanner(Activity activity, AdRequest config, AdShowListener listener) {
        loadBanner(activity, config, listener);
    }

    public static void showBidding(Activity activity, AdRequest config, PsCallback callback) {
        loadBidding(activity, config, callback);
    }

    public static void loadDirect(AdRequest config, AdResultListener listener) {
        DirectAdLoader.INSTANCE.load(config, listener);
    }

    public static void loadFeedNative(Context context, AdRequest config, FeedNativeListener listener) {
        FeedNativeLoader.INSTANCE.load(context, config, listener);
    }

    public static void showFeedDraw(Activity activity, AdRequest config, FeedDrawListener listener) {
        loadFeedDraw(activity, config, listener);
    }

    public static void showFullScreenVideo(Activity activity, AdRequest config, FullScreenVideoListener listener) {
        loadFullScreenVideo(activity, config, listener);
    }

    public static void showInterstitial(Activity activity, AdRequest config, AdEventListener listener) {
        loadInterstitial(activity, config, listener);
    }

    public static void loadSplash(Context context, AdRequest config, SplashListener listener) {
        SplashLoader.INSTANCE.load(context, config, listener);
    }

    /**
     * Lock-screen requests go through SettingsAdLoader.
     */
    public static void loadLockScreen(AdRequest config, LockScreenListener listener) {
        SettingsAdLoader.INSTANCE.load(config, listener);
    }

    public static void showRewardedVideo(Activity activity, AdRequest config, Marker listener) {
        loadRewardedVideo(activity, config, listener);
    }

    public static void showSplash(Activity activity, AdRequest config, SplashListener listener) {
        loadSplash(activity, config, listener);
    }

    public static void loadBidding(Context context, AdRequest config, PsCallback callback) {
        AdCacheLoader.INSTANCE.load(context, config, callback);
    }

    public static void loadBanner(Context context, AdRequest config, AdShowListener listener) {
        BannerLoader.INSTANCE.load(context, config, listener);
    }

    public static void loadFullScreenVideo(Context context, AdRequest config, FullScreenVideoListener listener) {
        FullScreenVideoLoader.INSTANCE.load(context, config, listener);
    }

    public static void loadFeedDraw(Context context, AdRequest config, FeedDrawListener listener) {
        FeedDrawLoader.INSTANCE.load(context, config, listener);
    }

    public static void loadInterstitial(Context context, AdRequest config, AdEventListener listener) {
        InterstitialLoader.INSTANCE.load(context, config, listener);
    }

    public static void loadRewardedVideo(Context context, AdRequest config, Marker listener) {
        RewardedVideoLoader.INSTANCE.load(context, config, listener);
    }

    public static void setChannel(String channel) {
        SdkConfig.INSTANCE.setAppChannel(channel);
    }

    public static void setHostUrl(@NonNull String hostUrl) {
        SdkConfig.INSTANCE.setHostUrl(hostUrl);
    }

    /**
     * The tag is stored as SdkConfig's package name.
     */
    public static void setLogTag(String logTag) {
        SdkConfig.INSTANCE.setPackageName(logTag);
    }
}
