package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.events.AdRequestListener;
import app.StartSupport;
import app.config3.SdkConfig;
import model.MaterialInfo;
import queue.PendingReportQueue;
import stubserver.StubServer;
import testutil.Await;
import xk.AdSourceInfo;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    private static String base;
    private int from;

    @BeforeClass
    public static void server() throws Exception {
        base = StubServer.start();
    }

    @Before
    public void sdk() throws Exception {
        StartSupport.settleStart();
        SdkConfig.INSTANCE.setHostUrl(base + "ad/v1");
        // Sets the channel to "official" and the app code to "app-code", which later show up in
        // the body's commonInfo and in the request header.
        SdkConfig.INSTANCE.init("official", "", "app-code", Map.of("channel", "official"));
    }

    /** The bodies received since the test began. */
    private List<JsonObject> bodies() {
        List<JsonObject> all = Await.bodies("ad/v1");
        // A view over the bodies from index from onward.
        return all.subList(from, all.size());
    }

    @After
    public void reset() {
        SdkConfig.INSTANCE.setUrlList(null);
    }

    private List<String> events() {
        List<String> out = new ArrayList<>();
        for (JsonObject body : bodies()) {
            // Only event reports carry extendParam, and each one's event name is read from it.
            if (body.has("extendParam")) {
                out.add(body.getAsJsonObject("extendParam").get("event").getAsString());
            }
        }
        return out;
    }

    private static AdSourceInfo.SourceInfoListBean bean() {
        AdSourceInfo.SourceInfoListBean bean = new AdSourceInfo.SourceInfoListBean();
        bean.setId("301");
        bean.setCodeId("fn-pangle-1");
        bean.setPlatformType("tt_pangle");
        bean.setSourceType("FEED_NATIVE");
        bean.setNetworkEcpm(3.456);
        return bean;
    }

    @Test
    public void holdsReportsUntilThereIsAUserIdAndSendsThemAfterTheNextOne() throws Exception {
        Map<String, String> target = new HashMap<>(Map.of("strategyId", "native-a", "requestId", "r-1"));
        // Earlier tests may have left reports in the queue, so the count is checked relative to
        // this starting size.
        int held = PendingReportQueue.getInstance().pendingReports().size();
        from = StubServer.receivedOn("ad/v1").size();
        EventReporter.INSTANCE.reportEvent("sdk_feed_native", bean(), target, "ad_show", "", null);
        // Without a user id, the report is added to the queue and nothing is sent.
        assertEquals(held + 1, PendingReportQueue.getInstance().pendingReports().size());
        assertTrue(events().isEmpty());

        SdkConfig.INSTANCE.setUserId("user-1");
        boolean[] requested = new boolean[1];
        // This report is sent directly. Its listener's onRequested fires, and the held ad_show
        // report follows it.
        EventReporter.INSTANCE.reportEvent("sdk_feed_native", bean(), null, "ad_click", "", new AdRequestListener() {
            @Override
            public void onRequested() {
                requested[0] = true;
            }

            @Override
            public void onFailure(String event, String error) {
            }
        });
        Await.until(() -> events().contains("ad_show"));
        assertTrue(requested[0]);
        // The new ad_click goes out before the ad_show that was held.
        assertEquals("ad_click", events().get(0));
        assertTrue(PendingReportQueue.getInstance().pendingReports().isEmpty());
        JsonObject show = bodies().get(events().indexOf("ad_show"));
        // The ecpm of 3.456 is sent as "3.46", rounded to two places.
        assertEquals("3.46", show.getAsJsonObject("extendParam").get("ecpm").getAsString());
        assertEquals("native-a", show.getAsJsonObject("target").get("strategyId").getAsString());
        // The target's strategyId is sent and its requestId is not.
        assertTrue(!show.getAsJsonObject("target").has("requestId"));
        assertEquals("official", show.getAsJsonObject("commonInfo").get("channel").getAsString());
        // The configured app code is sent in the Appcode request header.
        assertEquals("app-code", StubServer.receivedOn("ad/v1").get(from).headers.get("Appcode").get(0));
    }

    @Test
    public void dropsBlockedActionsAndSendsMaterials() throws Exception {
        SdkConfig.INSTANCE.setUserId("user-1");
        // "AD_ERROR" blocks "ad_error" whatever the case, and "debug_*" blocks any action starting
        // with "debug_".
        SdkConfig.INSTANCE.setUrlList(Arrays.asList("AD_ERROR", "debug_*"));
        from = StubServer.receivedOn("ad/v1").size();
        EventReporter.INSTANCE.reportEvent("sdk_banner", bean(), null, "ad_error", "x", null);
        EventReporter.INSTANCE.reportEvent("sdk_banner", bean(), null, "debug_material_error", "x", null);
        EventReporter.INSTANCE.reportMaterial(new MaterialInfo("home_banner", "103", "title", "img", "click"),
                "material/report", null);
        EventReporter.INSTANCE.reportEvent("sdk_banner", bean(), null, "ad_show", "", null);
        // Reports held by earlier tests (no user id then) follow the first send, through the same block list.
        Await.until(() -> events().contains("ad_show") && material() != null);
        // Gives any late sends time to arrive before the test checks that no blocked action got
        // through.
        Thread.sleep(200);
        assertTrue(events().stream().noneMatch(e -> e.equals("ad_error") || e.startsWith("debug_")));
        assertEquals("img", material().get("imageUrl").getAsString());
    }

    private JsonObject material() {
        // The material report is the body found among this test's "ad/v1" bodies that carries
        // imageUrl.
        return bodies().stream().filter(body -> body.has("imageUrl")).findFirst().orElse(null);
    }
}
