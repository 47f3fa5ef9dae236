/*
 * Checks AdjustTracker: how it keeps ad events until attribution is ready, which guards stop
 * Adjust from starting and which record each leaves, and how a start is replayed. It also covers
 * how attribution is uploaded with retries, and how SDK callbacks, deep links and disabling are
 * handled. Adjust's handler is swapped for a proxy that records each call and keeps the config
 * passed to init. Tests drive the app through the stub server and move time by idling the main
 * looper.
 */
package app.adjust;

import static app.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.IActivityHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppSettings;
import app.StartSupport;
import app.config.AppInitializer;
import app.config.EventTracker;
import app.config.SessionManager;
import app.devinfo.RequestCallback;
import app.devinfo.DeviceInfoStore;
import app.feature.FeatureGate;
import app.monitor.MmkvFactory;
import app.monitor.SharedPrefsUtil;
import app.net.AppConstants.AppInfo;
import app.startup.StartupHelper;
import codec.UrlEncoder;
import fd.UpdateResponse;
import stubserver.AppRoutes;
import stubserver.StubServer;

/**
 * Adjust's own work (its ActivityHandler) is replaced by a recorder through AdjustFactory, so the
 * test sees what the app asks of the SDK and calls the app back as the SDK would.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustTrackerTest {
    /**
     * Name of the key-value store AdjustTracker writes to; READY, once true, stops events from
     * being kept, and REPLAY marks a start still due to be replayed.
     */
    private static final String STORE = "wWfRoz0sp2dcoJ";
    private static final String READY = "mjifP/N8ZWITvp";
    private static final String REPLAY = "xsGRHS0wnKhrZr";
    /**
     * Each call the SDK made on the proxy handler, with its arguments.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Set by the proxy's init, so it stays null until Adjust has really been started.
     */
    private AdjustConfig config;
    private boolean enabled = true;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        StartSupport.settleStart();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // The retry limit counts from failCount, so it must start at zero in every test.
        AdjustTracker.failCount = 0;
        // Dropping Adjust's default instance makes the next SDK use build a new one on the proxy
        // handler.
        StartSupport.field(Adjust.class, "defaultInstance").set(null, null);
        // init keeps the config, and setEnabled and isEnabled share one flag so disableAdjust can
        // be seen; boolean methods otherwise answer false and the rest answer null.
        AdjustFactory.setActivityHandler((IActivityHandler) Proxy.newProxyInstance(IActivityHandler.class.getClassLoader(),
                new Class<?>[]{IActivityHandler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("init")) {
                        config = (AdjustConfig) args[0];
                    } else if (method.getName().equals("setEnabled")) {
                        enabled = (Boolean) args[0];
                    } else if (method.getName().equals("isEnabled")) {
                        return enabled;
                    }
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
    }

    @After
    public void tearDown() throws Exception {
        AdjustFactory.setActivityHandler(null);
        StartSupport.field(Adjust.class, "defaultInstance").set(null, null);
        // Clears the pending retries and the in-memory event list, then registers the stub routes
        // again, since one test replaces the upload route with a failing one.
        AdjustTracker.eventNames.clear();
        AdjustTracker.retryHandler.removeCallbacksAndMessages(null);
        AppRoutes.register();
        StartSupport.forget();
    }

    private static String lastRecord() {
        List<String> records = EventTracker.getRecords();
        return records.get(records.size() - 1);
    }

    private static AdjustAttribution attribution(String network) {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = network;
        attribution.adid = "adid-9";
        // NaN cost lets a test check that the upload sends it as 0.0.
        attribution.costAmount = Double.NaN;
        return attribution;
    }

    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void adEventsAreKeptUntilAttributionIsReady() {
        // The duplicate click is stored once, and d_x is kept too, as the stored JSON list shows.
        AdjustTracker.trackEvent("app_ad_click");
        AdjustTracker.trackEvent("app_ad_click");
        AdjustTracker.trackEvent("d_x");
        assertEquals("event d_x", lastRecord());
        assertEquals("[\"app_ad_click\",\"d_x\"]", MmkvFactory.getString(STORE, "cm770M649tAdLT"));
        // With the in-memory list cleared, getEventNames reads the events back from the store.
        AdjustTracker.eventNames.clear();
        assertEquals(Arrays.asList("app_ad_click", "d_x"), AdjustTracker.getEventNames());
        // Once READY is set, new events are no longer kept, so the list stays as it was.
        MmkvFactory.putBoolean(STORE, READY, true);
        AdjustTracker.trackEvent("later");
        assertEquals(Arrays.asList("app_ad_click", "d_x"), AdjustTracker.eventNames);
    }

    @Test
    public void rulesArrivingAfterARuleEventStartAdjust() {
        // The value stored here comes back as 2.5 in the start record and in STORE.
        SharedPrefsUtil.putDouble("dLjNBaE2BAF/Vs", "5R9fOrSRwO0ieI", 2.5);
        AdjustTracker.trackEvent("app_ad_click");
        List<String> seen = new ArrayList<>();
        // Adjust starts only with the login's app info, so the login is in before the rules are asked for.
        AppInitializer.INSTANCE.ensureLogin(StartSupport.recorder(seen));
        waitFor(() -> seen.contains("start true"));
        AppInitializer.INSTANCE.initialize(StartSupport.recorder(seen));
        // Adjust is started on a background path after the rules arrive, so the test waits for
        // init's config.
        waitFor(() -> config != null);
        assertEquals(AppSettings.ADJUST_TOKEN, config.appToken);
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, config.environment);
        assertTrue(config.needsCost && config.sendInBackground);
        assertNotNull(config.appSecret);
        // The start's event and value are saved with REPLAY set, so the start can be replayed
        // later.
        assertTrue(MmkvFactory.getBoolean(STORE, REPLAY, false));
        assertEquals("app_ad_click", MmkvFactory.getString(STORE, "31KbyQRYZcAWfd"));
        assertEquals(2.5, MmkvFactory.getDouble(STORE, "CD9yF89cyp2VhK"), 0);
        assertTrue(FeatureGate.isInitialized());
        assertTrue(EventTracker.getRecords().contains("event adjust_start_attribution_callback=app_ad_click_2.5"));

        // Activity resume and pause are forwarded to the SDK handler.
        Robolectric.buildActivity(Activity.class).setup().pause();
        assertTrue(calls.contains("onResume"));
        assertTrue(calls.contains("onPause"));
    }

    @Test
    public void guardsStopTheStartAndSayWhy() throws Exception {
        // With no kept events the check stops at its first guard; after a non-rule event it stops
        // at the next guard.
        AdjustTracker.checkRuleEvents(1.0);
        assertEquals("event adjust_check_eventEmpty_callback=1.0", lastRecord());
        AdjustTracker.trackEvent("no_rule");
        AdjustTracker.checkRuleEvents(1.0);
        assertEquals("event adjust_check_event_nostart_callback=1.0", lastRecord());
        AdjustTracker.initAdjust("", 1.0);
        assertEquals("event adjust_eventEmpty_attribution_callback", lastRecord());
        AdjustTracker.initAdjust("app_ad_click", 1.0);
        // The first real start leaves a 5 s record; advancing 6 s gets past it, and with READY set
        // the call stops at attribution_ok.
        assertEquals("event adjust_5s_init_callback", lastRecord());
        advance(6);
        MmkvFactory.putBoolean(STORE, READY, true);
        AdjustTracker.initAdjust("app_ad_click", 1.0);
        assertEquals("event adjust_attribution_ok_callback", lastRecord());
        // Clearing app settings and the session singleton stops a start for missing app info, and
        // clearing the rules stops the check; no guard ever reaches init.
        MmkvFactory.putString(STORE, "app_settings", "");
        StartSupport.field(SessionManager.class, "instance").set(null, null);
        AdjustTracker.initAdjust("app_ad_click", 1.0);
        assertEquals("event adjust_appinfoEmpty_callback", lastRecord());
        MmkvFactory.putString(STORE, "user_rules", "");
        AdjustTracker.checkRuleEvents(1.0);
        assertEquals("event adjust_check_ruleEventsEmpty_callback=1.0", lastRecord());
        assertNull(config);
    }

    @Test
    public void attributionIsUploadedAndFailedUploadsRetryAtMostThreeTimes() {
        AdjustTracker.trackEvent("app_ad_click");
        MmkvFactory.putBoolean(STORE, REPLAY, true);
        // An Organic attribution clears the kept events but leaves READY false and REPLAY true.
        AdjustTracker.onAttributionChanged("app_ad_click", 2.5, attribution("Organic"));
        waitFor(() -> AdjustTracker.eventNames.isEmpty());
        assertFalse(MmkvFactory.getBoolean(STORE, READY, false));
        assertTrue(MmkvFactory.getBoolean(STORE, REPLAY, false));
        // Two seconds must pass before the next attribution; the Facebook one then sets READY,
        // clears REPLAY and the stored list, and saves the adid.
        advance(2);
        AdjustTracker.onAttributionChanged("app_ad_click", 2.5, attribution("Facebook"));
        waitFor(() -> MmkvFactory.getBoolean(STORE, READY, false));
        assertFalse(MmkvFactory.getBoolean(STORE, REPLAY, true));
        assertEquals("", MmkvFactory.getString(STORE, "cm770M649tAdLT"));
        assertEquals("adid-9", DeviceInfoStore.getAdid());
        List<StubServer.Request> uploads = StubServer.receivedOn("");
        // The last upload body is URL-encoded JSON; decoded, it carries the network, the event and
        // the NaN cost sent as 0.0.
        JsonObject sent = JsonParser.parseString(UrlEncoder.decode(uploads.get(uploads.size() - 1).body)).getAsJsonObject();
        assertEquals("Facebook", sent.get("network").getAsString());
        assertEquals("app_ad_click", sent.get("event").getAsString());
        assertEquals(0.0, sent.get("costAmount").getAsDouble(), 0);
        List<String> seen = new ArrayList<>();
        SessionManager.getInstance().requestLogin(new RequestCallback<UpdateResponse>() {
            @Override
            public void onSuccess(UpdateResponse result) {
                seen.add(result.userId);
            }

            @Override
            public void onFailure(String msg) {
                seen.add(msg);
            }
        });
        waitFor(() -> !seen.isEmpty());
        // A login after attribution gives the user id "u" followed by the Android id.
        assertEquals("u" + DeviceInfoStore.getAndroidId(), DeviceInfoStore.getUserId());

        MmkvFactory.putBoolean(STORE, READY, false);
        AdjustTracker.failCount = 0;
        // Every upload now fails, so each failure schedules a retry on retryHandler.
        StubServer.route("", (req, data) -> {
            throw new IllegalStateException("down");
        });
        int before = StubServer.receivedOn("").size();
        advance(2);
        AdjustTracker.onAttributionChanged("app_ad_click", 2.5, attribution("Facebook"));
        // Each round waits for one more request with a retry pending, then fires it by advancing 5
        // s; that is one upload and three retries.
        for (int i = 1; i <= 4; i++) {
            int expected = before + i;
            waitFor(() -> StubServer.receivedOn("").size() == expected && AdjustTracker.retryHandler.hasMessages(0));
            advance(5);
        }
        // The fourth failure still queues a message, but running it sends nothing more and queues
        // nothing.
        assertEquals(before + 4, StubServer.receivedOn("").size());
        assertFalse(AdjustTracker.retryHandler.hasMessages(0));
    }

    @Test
    public void pendingStartIsReplayedAndSdkCallbacksAreHandled() {
        MmkvFactory.putBoolean(STORE, REPLAY, true);
        MmkvFactory.putString(STORE, "31KbyQRYZcAWfd", "app_ad_click");
        MmkvFactory.putDouble(STORE, "CD9yF89cyp2VhK", 3.0);
        // With REPLAY and a saved start in the store, any tracked event replays the start at once,
        // so config is set without waiting.
        AdjustTracker.trackEvent("app_ad_show");
        assertNotNull(config);
        assertTrue(EventTracker.getRecords().contains("event adjust_start_attribution_callback=app_ad_click_3.0"));

        AdjustSessionSuccess success = new AdjustSessionSuccess();
        success.adid = "adid-1";
        config.onSessionTrackingSucceededListener.onFinishedSessionTrackingSucceeded(success);
        AdjustSessionFailure failure = new AdjustSessionFailure();
        failure.adid = "adid-2";
        config.onSessionTrackingFailedListener.onFinishedSessionTrackingFailed(failure);
        // Clearing AppInfo.adid makes getAdid read the stored value: the success's adid, which the
        // failure's does not replace.
        AppInfo.adid = "";
        assertEquals("adid-1", DeviceInfoStore.getAdid());

        AdjustTracker.handleDeeplink(new Intent(Intent.ACTION_VIEW, Uri.parse("app://open?x=1")));
        assertTrue(calls.stream().anyMatch(c -> c.startsWith("readOpenUrl[app://open?x=1")));
        // After disableAdjust, isEnabled answers false and deep links are no longer passed to the
        // SDK.
        AdjustTracker.disableAdjust();
        assertFalse(Adjust.isEnabled());
        calls.clear();
        AdjustTracker.handleDeeplink(new Intent(Intent.ACTION_VIEW, Uri.parse("app://open?x=2")));
        assertTrue(calls.stream().noneMatch(c -> c.startsWith("readOpenUrl")));
    }

    @Test
    public void startupRefreshesExpiredRulesOrReplaysForAKnownUser() {
        int rules = StubServer.receivedOn("user/rules").size();
        // With fresh rules the first initUser asks for none; setting the rules time to 0 makes the
        // second request exactly one refresh.
        StartupHelper.INSTANCE.initUser();
        MmkvFactory.putString(STORE, "user_rules_time", "0");
        StartupHelper.INSTANCE.initUser();
        waitFor(() -> EventTracker.getRecords().get(EventTracker.getRecords().size() - 1).startsWith("event user_rules_refresh=ok"));
        assertEquals(rules + 1, StubServer.receivedOn("user/rules").size());

        // For a known user with a pending replay, initUser marks attribution ready, fills the OS
        // version, logs app_start and starts Adjust.
        DeviceInfoStore.setUserId("u-1");
        MmkvFactory.putBoolean(STORE, REPLAY, true);
        MmkvFactory.putString(STORE, "31KbyQRYZcAWfd", "app_ad_click");
        AppInfo.osVersion = "";
        StartupHelper.INSTANCE.initUser();
        assertTrue(SessionManager.attribution().isAttributionReady());
        assertFalse(AppInfo.osVersion.isEmpty());
        assertTrue(EventTracker.getRecords().contains("event app_start"));
        assertNotNull(config);
    }
}
