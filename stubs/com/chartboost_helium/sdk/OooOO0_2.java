/*
 * Calling start again first stops the running instance: its started flag goes false, its executor
 * and every pool made through pool() are shut down, and its banner locations are unregistered from
 * AdRequests. Only then is a fresh instance built. Managers are resumed only from configured(),
 * which runs after the config request either succeeds or fails. A banner registered after that
 * point is resumed at once in OooO0oo.
 */
package com.chartboost_helium.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.chartboost_helium.sdk.Libraries.CBLogging;
import com.chartboost_helium.sdk.Model.CBError;
import com.chartboost_helium.sdk.Networking.h;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import ads.AdInfoProvider;
import ads.config.RequestBody;
import ads.config.SdkConfig;
import app.ads.AdLoader;
import app.ads.AdRequests;
import app.ads.AdTypeTraits;
import app.ads.AdUnitManager;
import app.ads.CachePolicy;
import app.ads.Request;
import app.ads.ShowController;
import app.ads.TempFileHelper;
import app.ads.TimeGate;
import app.ads.VideoRepository;
import app.network.AdHandler;
import app.network.Reporter;
import app.network.RequestDispatcher;
import app.storage.Clock;
import app.storage.FileCache;
import app.tracking.SessionManager;
import banner.AdUnitBannerManager;
import banner.BannerAdListener;
import callbacks.BannerController;
import device.AdTracker;
import device.ConnectionSource;
import networking.RequestQueue;
import tracking.Tracker;

/**
 * Stand-in for the web-view ad SDK's controller (com.chartboost_helium.sdk, an outside SDK). Its
 * start builds the SDK's parts, loads the SDK configuration from the ad host (the setting
 * app.AppSettings.adHost()) and then resumes the ad-unit managers, as the SDK's start would: one
 * manager for interstitials and one banner manager per banner location, made when the banner
 * registers.
 */
public class OooOO0_2 {
    public static final String VERSION = "8.3.1";

    private static volatile OooOO0_2 instance;
    private static volatile boolean configLoaded;

    public final Context context;
    public final AtomicReference<SdkConfig> configRef = new AtomicReference<>(new SdkConfig(new JSONObject()));
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ScheduledThreadPoolExecutor executor;
    private final List<ExecutorService> pools = new CopyOnWriteArrayList<>();
    public final h reachability;
    public final Clock clock = new Clock();
    public final FileCache fileCache;
    public final RequestDispatcher dispatcher;
    public final RequestBody requestBody;
    public final SharedPreferences prefs;
    public final SessionManager sessionManager;
    public final AdLoader adLoader;
    public final VideoRepository videoRepository;
    public final OooO0O0_2 messages = new OooO0O0_2();
    public final OooO0OO_2 impressions = new OooO0OO_2();
    public final AdUnitManager interstitial;
    public final BannerController bannerController;
    public final Map<String, AdUnitBannerManager> bannerManagers = new ConcurrentHashMap<>();
    public final Map<Integer, Integer> shows = new ConcurrentHashMap<>();
    private volatile boolean started;

    private OooOO0_2(Context context) {
        this.context = context;
        executor = new ScheduledThreadPoolExecutor(1, daemon("cb-sdk"));
        executor.setKeepAliveTime(10, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        reachability = new h(context);
        fileCache = new FileCache(context);
        dispatcher = new RequestDispatcher(pool(2, new PriorityBlockingQueue<>(), "cb-net"), reachability, mainHandler);
        prefs = context.getSharedPreferences("cb_sdk", Context.MODE_PRIVATE);
        requestBody = new RequestBody(context, VERSION, new ConnectionSource(), reachability, configRef, prefs,
                new AdTracker(), null, null, new AdInfoProvider(0, 0, new JSONObject(), Collections.emptyList()));
        sessionManager = new SessionManager(prefs);
        adLoader = new AdLoader(pool(1, new PriorityBlockingQueue<>(), "cb-assets"), fileCache, reachability);
        videoRepository = new VideoRepository(new RequestQueue(pool(1, new LinkedBlockingQueue<>(), "cb-video")),
                new CachePolicy(configRef), reachability, fileCache, new TempFileHelper(), executor);
        Tracker.init(configRef, dispatcher);
        interstitial = manager(new AdTypeTraits(0, "Interstitial", "webview/%s/interstitial/get", "api/show", configRef, null));
        bannerController = new BannerController(configRef);
    }

    /** Starts the SDK for an app; a second start replaces the first. */
    public static synchronized void start(Context context, String appId) {
        if (instance != null) instance.stop();
        configLoaded = false;
        OooO00o_2.appId = appId;
        OooOO0_2 sdk = new OooOO0_2(context.getApplicationContext());
        instance = sdk;
        sdk.started = true;
        sdk.loadConfig();
    }

    /** The SDK, or null before its start. */
    public static OooOO0_2 OooO0Oo() {
        return instance;
    }

    /** The banner controller, or null before the start. */
    public static BannerController OooOOO() {
        OooOO0_2 sdk = instance;
        return sdk == null ? null : sdk.bannerController;
    }

    /** True once the SDK configuration is in (loaded, or the defaults after a failed load). */
    public static boolean OooOooO() {
        return instance != null && configLoaded;
    }

    /** True once started. */
    public boolean OooOooo() {
        return started;
    }

    /** Who hears of interstitials. */
    public void setDelegate(BannerAdListener delegate) {
        interstitial.adTypeTraits.listener = delegate;
    }

    /** Registers a banner: its location gets a banner manager that reports to the banner. */
    public synchronized void OooO0oo(ChartboostBanner banner) {
        String location = banner.getLocation();
        AdUnitBannerManager manager = bannerManagers.get(location);
        if (manager == null) {
            manager = (AdUnitBannerManager) manager(new AdTypeTraits(2, "Banner", "auction/sdk/banner", "api/show", configRef, banner));
            bannerManagers.put(location, manager);
            bannerController.register(location, manager);
            AdRequests.register(2, location, manager);
            if (configLoaded) resume(manager);
        }
        manager.adTypeTraits.listener = banner;
        manager.setBanner(banner);
    }

    /** Counts a finished show of an ad type. */
    public void OooO0o0(int adType) {
        shows.merge(adType, 1, Integer::sum);
    }

    /** A banner show timed out: the banners' ready ads are dropped, so the next load is fresh. */
    public void Oooo00O() {
        for (Map.Entry<String, AdUnitBannerManager> entry : bannerManagers.entrySet()) {
            executor.execute(entry.getValue().new AdUnitTask(8, entry.getKey(), null, null, null));
        }
    }

    private AdUnitManager manager(AdTypeTraits traits) {
        ShowController showController = new ShowController(videoRepository, executor);
        if (traits.type == 2) {
            return new AdUnitBannerManager(context, traits, executor, adLoader, fileCache, dispatcher, reachability,
                    requestBody, configRef, prefs, clock, mainHandler, messages, new Reporter(), impressions,
                    new AdHandler(), sessionManager, showController, new TimeGate());
        }
        return new AdUnitManager(context, traits, executor, adLoader, fileCache, dispatcher, reachability,
                requestBody, configRef, prefs, clock, mainHandler, messages, new Reporter(), impressions,
                new AdHandler(), sessionManager, showController, new TimeGate());
    }

    private void loadConfig() {
        Request request = new Request("api/config", requestBody, 1, new Request.Callback() {
            @Override
            public void onSuccess(Request r, JSONObject response) {
                configRef.set(new SdkConfig(response));
                configured();
            }

            @Override
            public void onError(Request r, CBError error) {
                CBLogging.OooO0OO("OooOO0_2", "config not loaded, using the defaults: " + error);
                configured();
            }
        });
        request.method = 1;
        request.isAsync = true;
        dispatcher.dispatch(request);
    }

    private synchronized void configured() {
        configLoaded = true;
        resume(interstitial);
        for (AdUnitBannerManager manager : bannerManagers.values()) resume(manager);
    }

    private void resume(AdUnitManager manager) {
        executor.execute(manager.new AdUnitTask(0, null, null, null, null));
    }

    private ExecutorService pool(int threads, java.util.concurrent.BlockingQueue<Runnable> queue, String name) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 10, TimeUnit.SECONDS, queue, daemon(name));
        pool.allowCoreThreadTimeOut(true);
        pools.add(pool);
        return pool;
    }

    /**
     * Running tasks are interrupted by shutdownNow, and queued ones are dropped. Ads already on
     * screen and the mainHandler are not touched.
     */
    private void stop() {
        started = false;
        executor.shutdownNow();
        for (ExecutorService pool : pools) pool.shutdownNow();
        for (String location : bannerManagers.keySet()) AdRequests.register(2, location, null);
    }

    private static ThreadFactory daemon(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }
}
