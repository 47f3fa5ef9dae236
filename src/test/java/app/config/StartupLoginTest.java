/*
 * Runs the app start-up path against a stub server: login, rules loading, session state, the HTTP
 * helper and the event relay. The stub server starts once for the class, and before each test
 * StartSupport.settleStart brings start-up to a settled state. After each test the default routes
 * are registered again, because several tests replace routes with StubServer.route. Request bodies
 * are URL-encoded JSON, so checks decode them with UrlEncoder before parsing. Callbacks record
 * short strings in a list, and waitFor polls that list until the expected count arrives.
 */
package app.config;

import static app.StartSupport.recorder;
import static app.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import app.AppSettings;
import app.MainApplication;
import app.StartSupport;
import app.devinfo.RequestCallback;
import app.devinfo.DeviceInfoStore;
import app.monitor.KvStorage;
import app.net.HttpRequestManager;
import app.rules.RuleManager;
import codec.UrlEncoder;
import event.AppEventDelegate;
import eventrelay.ForwardingEventSink;
import fd.ConfigResponse;
import fd.UpdateResponse;
import network.HttpResultCallback;
import qs.ReportCallback;
import stubserver.AppRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartupLoginTest {
    /**
     * These are the event names the rules route is expected to return, and both the start log and
     * RuleManager.getEvents are compared against this exact order.
     */
    private static final List<String> OFFICIAL_EVENTS = Arrays.asList("app_ad_click", "app_ad_show", "d_ad_page_show_home_banner_cache");
    private String base;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
        StartSupport.forget();
    }

    @Before
    public void settle() throws Exception {
        StartSupport.settleStart();
        base = AppSettings.baseUrl();
    }

    @After
    public void restoreRoutes() throws Exception {
        AppRoutes.register();
        StartSupport.forget();
    }

    /**
     * Returns the most recent request recorded on a path. If none was recorded, get(-1) throws
     * IndexOutOfBoundsException and the test fails.
     */
    private static StubServer.Request last(String path) {
        List<StubServer.Request> all = StubServer.receivedOn(path);
        return all.get(all.size() - 1);
    }

    @Test
    public void startLogsInAndLoadsTheRulesFromTheServer() {
        List<String> log = MainApplication.startLog;
        assertTrue(log.contains("login: ok"));
        assertTrue(log.contains("location: home_banner Home banner"));
        assertTrue(log.contains("start: user ready true"));
        assertTrue(log.contains("rules: ok, events " + OFFICIAL_EVENTS));
        StubServer.Request login = last("user/login");
        // The login body decodes to the device JSON. Its sign must equal computeSign over the
        // body's own requestTime and the stored Android id, so the check does not depend on the
        // clock.
        JsonObject device = JsonParser.parseString(UrlEncoder.decode(login.body)).getAsJsonObject();
        assertEquals(DeviceInfoStore.getAndroidId(), device.get("androidId").getAsString());
        assertEquals(DeviceInfoStore.computeSign(device.get("requestTime").getAsLong(), DeviceInfoStore.getAndroidId()),
                device.get("sign").getAsString());
        assertEquals(Collections.singletonList(AppSettings.APP_CODE), login.headers.get("appCode"));
        assertTrue(SessionManager.getInstance().getAppInfo().isEnAdjust());
        assertTrue(SessionManager.getInstance().isBiddingEnabled("home_banner"));
        assertEquals(OFFICIAL_EVENTS, RuleManager.getEvents());
    }

    @Test
    public void storedUserIdSkipsTheRulesAndMarksTheSessionLoggedIn() {
        // With a stored user id, initialize reports its result at once, as the assertion right
        // after the call shows. The ready and start reports follow later.
        DeviceInfoStore.setUserId("u-stored");
        int rules = StubServer.receivedOn("user/rules").size();
        List<String> seen = new ArrayList<>();
        AppInitializer.INSTANCE.initialize(recorder(seen));
        assertEquals(Collections.singletonList("result true null"), seen);
        assertEquals("u-stored", SessionManager.getInstance().getCurrentUser());
        waitFor(() -> seen.size() == 3);
        assertEquals(Arrays.asList("result true null", "ready true", "start true"), seen);

        // On a second initialize the order changes: ready and start come before the result. The
        // unchanged request counts show that no new login or rules call was made.
        int logins = StubServer.receivedOn("user/login").size();
        seen.clear();
        AppInitializer.INSTANCE.initialize(recorder(seen));
        assertEquals(Arrays.asList("ready true", "start true", "result true null"), seen);
        assertEquals(logins, StubServer.receivedOn("user/login").size());
        assertEquals(rules, StubServer.receivedOn("user/rules").size());
    }

    @Test
    public void emptyOrFailedRepliesGiveNotReadyAndNoRules() {
        // The login route replies with an empty body and the rules route throws. The test expects
        // exactly two callbacks, both false, and no current user.
        StubServer.route("user/login", (req, data) -> "");
        StubServer.route("user/rules", (req, data) -> {
            throw new IllegalStateException("rules down");
        });
        List<String> seen = new ArrayList<>();
        AppInitializer.INSTANCE.initialize(recorder(seen));
        waitFor(() -> seen.size() == 2);
        assertTrue(seen.containsAll(Arrays.asList("ready false", "result false null")));
        assertNull(SessionManager.getInstance().getCurrentUser());
    }

    @Test
    public void postsWaitForThePrivacyFlagAndGetsGoThroughXutils() {
        HttpRequestManager http = HttpRequestManager.getInstance();
        List<String> seen = new ArrayList<>();
        HttpResultCallback callback = new HttpResultCallback() {
            @Override
            public void onReqSuccess(String result) {
                seen.add("ok " + result);
            }

            @Override
            public void onReqFailed(String msg) {
                seen.add("failed " + msg);
            }
        };
        int before = StubServer.received.size();
        // With the privacy flag stored as false, the first post is held: it never reaches the stub
        // server, as the count of exactly two new requests below shows.
        KvStorage.putBoolean("wWfRoz0sp2dcoJ", "update_privacy_state", false);
        http.post(base + "user/rules", "x", callback);
        http.markPrivacyUpdated();
        // Of the held post and these three calls with an empty or non-HTTP URL, exactly one
        // callback arrives, and it arrives before any wait.
        http.post("", "x", callback);
        http.post("ftp://host.invalid/", "x", callback);
        http.get("", callback);
        assertEquals(Collections.singletonList("failed url is null"), seen);

        // Both gets reach the server. The known route yields the default rules JSON and the
        // unknown one yields a failure starting with "failed error:". They may arrive in either
        // order, which is why both positions are checked.
        http.get(base + "user/rules", callback);
        http.get(base + "no/such/route", callback);
        waitFor(() -> seen.size() == 3);
        assertEquals(before + 2, StubServer.received.size());
        String defaultRules = StubServer.data().getAsJsonObject("userRules").get("default").toString();
        assertTrue(seen.contains("ok " + defaultRules));
        assertTrue(seen.get(1).startsWith("failed error:") || seen.get(2).startsWith("failed error:"));
    }

    @Test
    public void relayHandsRequestsToItsDelegateWhichParsesRepliesIntoTheCallbackType() {
        ForwardingEventSink sink = ForwardingEventSink.getInstance();
        // The keys are string literals, which stay strongly reachable, so these WeakHashMap
        // entries are not cleared during the test.
        WeakHashMap<String, String> headers = new WeakHashMap<>();
        headers.put("appCode", "c1");
        WeakHashMap<String, Object> body = new WeakHashMap<>();
        body.put("", UrlEncoder.encode("{\"channel\":\"official\"}"));
        List<Object> seen = new ArrayList<>();
        // This route replies with text that is not valid JSON, so that a parse failure is reached.
        StubServer.route("test/garbage", (req, data) -> "{oops");

        // Without a delegate the sink sends nothing, and the received count stays the same.
        sink.setDelegate(null);
        int before = StubServer.received.size();
        sink.onEvent(base + "user/rules", headers, body, null);
        assertEquals(before, StubServer.received.size());

        // With an AppEventDelegate, each reply is parsed into the callback's type, so the rules
        // reply arrives as a ConfigResponse whose events list is recorded.
        sink.setDelegate(new AppEventDelegate((Application) RuntimeEnvironment.getApplication()));
        sink.onEvent(base + "user/rules", headers, body, new ReportCallback<ConfigResponse>() {
            @Override
            public void onSuccess(ConfigResponse result) {
                seen.add(result.events);
            }

            @Override
            public void onFailure(String msg) {
                seen.add(msg);
            }
        });
        RequestCallback<UpdateResponse> failing = new RequestCallback<UpdateResponse>() {
            @Override
            public void onSuccess(UpdateResponse result) {
                seen.add(result);
            }

            @Override
            public void onFailure(String msg) {
                seen.add("failure " + msg);
            }
        };
        // Three callbacks are awaited in all: the rules success and one from each of these two
        // calls. One of the two must be a parse failure.
        sink.onSession(base + "user/login", headers, body, failing);
        sink.onEvent(base + "test/garbage", headers, body, failing);
        waitFor(() -> seen.size() == 3);
        assertTrue(seen.contains(OFFICIAL_EVENTS));
        assertTrue(seen.stream().anyMatch(s -> String.valueOf(s).startsWith("failure error:")));
        assertTrue(seen.stream().anyMatch(s -> String.valueOf(s).startsWith("failure parse error:")));
        // The header map and the body value reach the server unchanged, as the decoded body shows.
        StubServer.Request rules = last("user/rules");
        assertEquals(Collections.singletonList("c1"), rules.headers.get("appCode"));
        assertEquals("{\"channel\":\"official\"}", UrlEncoder.decode(rules.body));
    }
}
