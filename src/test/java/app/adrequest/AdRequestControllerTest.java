/*
 * Tests AdRequestController against a local stub HTTP server under Robolectric. A Probe subclass
 * acts as the loader: it collects the controller's callbacks and turns the resulting ad groups
 * into plain id lists that can be compared. Before each test, sdk() points SdkConfig at the stub
 * server, so the stub's replies decide the grouping, bidding filter, error messages and report
 * retries that are checked. Cached bids go into AdCacheManager under the key AdKeyHelper builds
 * for a location code. They are removed in a finally block so later tests start without them.
 */
package app.adrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adkey.AdKeyHelper;
import ads.events.AdDismissListener;
import app.StartSupport;
import app.config3.SdkConfig;
import app.model.AdLocationMapping;
import bl.BiddingAdInfo;
import cache.AdCacheManager;
import dj.AdGroup;
import registry.SubStyleRegistry;
import so.BiddingAdSource;
import ty.LocalAdSourceCache;
import stubserver.StubServer;
import testutil.Await;
import xk.AdSourceInfo;
import xn.AdRequest;

@RunWith(RobolectricTestRunner.class)
public class AdRequestControllerTest {
    /**
     * Base URL returned by StubServer.start, set once for the class; host URLs are built by
     * appending paths such as "ad/v1" or "ad/down" to it.
     */
    private static String base;

    /** The smallest loader: it records what the controller hands it. */
    static class Probe extends AdRequestController implements AdDismissListener {
        /**
         * Error strings passed to onLoadFailed, in arrival order; the keyed bidding sub-style case
         * expects the cache key to arrive here instead of in error.
         */
        final List<String> failed = new ArrayList<>();
        /**
         * Last message passed to onFailure; it stays null while no failure has been reported.
         */
        String error;
        /**
         * Number of onRequestDone calls; load treats any value above zero as finished.
         */
        int done;

        @Override
        public void onLoadFailed(String err) {
            failed.add(err);
        }

        @Override
        public void onRequestDone() {
            done++;
        }

        @Override
        public String getReportTag() {
            return "sdk_probe";
        }

        @Override
        public void onFailure(String msg) {
            error = msg;
        }

        /**
         * Builds a request for the location code and optional sub-style and starts the load with
         * this probe as listener. It then blocks until a done, failure or load-failed callback has
         * arrived, so callers can read the results as soon as it returns.
         */
        Probe load(String code, String subStyle) throws InterruptedException {
            AdRequest request = new AdRequest();
            request.setAdLocationCode(code);
            request.setSubStyle(subStyle);
            loadAdSource(request, this);
            Await.until(() -> done > 0 || error != null || !failed.isEmpty());
            return this;
        }

        /**
         * Flattens getAdGroups into one list per group: the group name first, then each source id
         * in group order, e.g. [["1","101","102"],["2","103"]].
         */
        List<List<String>> groups() {
            List<List<String>> out = new ArrayList<>();
            for (AdGroup group : getAdGroups()) {
                List<String> ids = new ArrayList<>();
                ids.add(group.getAdGroupName());
                for (AdSourceInfo.SourceInfoListBean bean : group.getAdGroupList()) {
                    ids.add(bean.getId());
                }
                out.add(ids);
            }
            return out;
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        base = StubServer.start();
    }

    @Before
    public void sdk() throws Exception {
        // Runs before the host, app name and user id are set, so every test starts from the same
        // settled start state with this configuration.
        StartSupport.settleStart();
        SdkConfig.INSTANCE.setHostUrl(base + "ad/v1");
        SdkConfig.INSTANCE.setAppSysName("app-code");
        SdkConfig.INSTANCE.setUserId("user-1");
    }

    /**
     * Stores a won bid for the location under its built key, with the given price, for the
     * controller to compare local source prices against.
     */
    private static void bid(String code, double price) {
        AdCacheManager.INSTANCE.putBiddingInfo(AdKeyHelper.INSTANCE.buildKey(code),
                new BiddingAdInfo("1", "c", code, "BANNER", "TopOn", price, new BiddingAdSource() { }));
    }

    @Test
    public void groupsSourcesByConcurrentParamInOrderOfFirstAppearance() throws Exception {
        Probe probe = new Probe().load("home_banner", null);
        assertNull(probe.error);
        // The expected value groups sources 101 and 102 under name "1" and source 103 under "2",
        // in the order the names first appear.
        assertEquals(Arrays.asList(Arrays.asList("1", "101", "102"), Arrays.asList("2", "103")), probe.groups());
        AdSourceInfo.SourceInfoListBean first = probe.getAdGroups().get(0).getAdGroupList().get(0);
        assertEquals("home_banner", first.getAdLocationCode());
        assertEquals("banner-a", first.getTarget().get("strategyId"));

        // The bidding load is not awaited: its groups are read as soon as loadBiddingAdSource
        // returns.
        Probe bidding = new Probe();
        AdRequest request = new AdRequest();
        request.setAdLocationCode("home_banner");
        bidding.loadBiddingAdSource(request, bidding);
        // The bidding path yields a single group named "0.00" that holds source 104, and that
        // source is flagged as bidding.
        assertEquals(Arrays.asList(Arrays.asList("0.00", "104")), bidding.groups());
        assertTrue(bidding.getAdGroups().get(0).getAdGroupList().get(0).isBidding());
    }

    @Test
    public void keepsOnlySourcesPricedAboveTheWonBid() throws Exception {
        // Loads once before any bid is cached; the sub-style mapping below takes its sources from
        // LocalAdSourceCache.getLocalNormal for the same code.
        new Probe().load("detail_banner", null);
        String key = AdKeyHelper.INSTANCE.buildKey("detail_banner");
        try {
            // With a won bid of 1.5, the expected result keeps only source 111, the only one
            // priced above the bid.
            bid("detail_banner", 1.5);
            Probe local = new Probe().load("detail_banner", null);
            assertEquals(Arrays.asList(Arrays.asList("1", "111")), local.groups());

            // The map key is the sub-style string, a style name, "#", then source ids;
            // LinkedHashMap keeps the insertion order of styles.
            Map<String, List<AdSourceInfo.SourceInfoListBean>> styles = new LinkedHashMap<>();
            styles.put("random_banner_style#111,112", LocalAdSourceCache.INSTANCE.getLocalNormal("detail_banner"));
            SubStyleRegistry.INSTANCE.bind("detail_banner", new AdLocationMapping("detail_banner", styles));
            assertEquals(Arrays.asList(Arrays.asList("1", "111")),
                    new Probe().load("detail_banner", "random_banner_style#111,112").groups());
            // A bidding sub-style that carries the cache key ends in onLoadFailed with that key,
            // not in onFailure.
            assertEquals(Arrays.asList(key),
                    new Probe().load("detail_banner", "bidding_style_banner#" + key).failed);
            // A sub-style with no binding in the mapping fails with "get adSource is null".
            assertEquals("get adSource is null", new Probe().load("detail_banner", "unknown_style#1").error);

            // Raising the cached bid to 2.0 leaves no local source above it, so the load fails
            // with a message quoting the cached ecpm.
            bid("detail_banner", 2.0);
            assertEquals("local adSource ecpm less local Bidding cacheEcpm: 2.0",
                    new Probe().load("detail_banner", null).error);
        } finally {
            // Removes the bid so later loads of detail_banner are not filtered by it.
            AdCacheManager.INSTANCE.removeBiddingInfo(key);
        }
    }

    @Test
    public void reportsEachReplyError() throws Exception {
        // An empty host fails the load with "host address is null".
        SdkConfig.INSTANCE.setHostUrl("");
        assertEquals("host address is null", new Probe().load("no_host_slot", null).error);
        SdkConfig.INSTANCE.setHostUrl(base + "ad/v1");
        // A server error reply is reported as its code and message inside brackets.
        assertEquals("[code=40004,msg=no ad location no_such_slot]", new Probe().load("no_such_slot", null).error);
        assertEquals("get adSource is null", new Probe().load("empty_slot", null).error);
        // For reward_bidding the reply reports request type 0 and an empty normal list, and that
        // is reported as a failure.
        assertEquals("[current req type: 0, server response normalList empty: 0]",
                new Probe().load("reward_bidding", null).error);
        // A path the stub does not answer yields a message starting with "[req failed: ".
        SdkConfig.INSTANCE.setHostUrl(base + "ad/gone");
        assertTrue(new Probe().load("no_reply_slot", null).error.startsWith("[req failed: "));
    }

    @Test
    public void sendsTheRequestLogAndRetriesThreeTimesBeforeGivingUp() throws Exception {
        AdSourceInfo.SourceInfoListBean bean = new AdSourceInfo.SourceInfoListBean();
        bean.setId("101");
        bean.setCodeId("b-topon-1");
        bean.setNetworkEcpm(2.5);
        Probe probe = new Probe();
        // Queues two log entries under key "k"; only the success entry carries a price, "2.5".
        probe.addReportLog("k", bean, "ad_request_start", 0, "req start: ", null);
        probe.addReportLog("k", bean, "ad_request_success", 0, "req success: victory", "2.5");

        // The count is taken before sending, so the new request is the body at index sent.
        int sent = StubServer.receivedOn("ad/v1").size();
        probe.reportAdRequest("sdk_probe", bean);
        Await.until(() -> StubServer.receivedOn("ad/v1").size() > sent);
        // The reply clears the sent logs; the next report waits for it.
        Await.until(() -> "[]".equals(probe.buildReportJson()));
        // The sent body's extendParam names the success event; its eventMsg is a JSON array string
        // holding only the success entry, with rType 1 and the price as bPrice.
        JsonObject log = Await.bodies("ad/v1").get(sent).getAsJsonObject("extendParam");
        assertEquals("ad_request_success", log.get("event").getAsString());
        assertEquals("[{\"adId\":\"101\",\"codeId\":\"b-topon-1\",\"rType\":1,\"rCode\":0,\"rMsg\":\"req success: victory\","
                + "\"bPrice\":\"2.5\"}]", log.get("eventMsg").getAsString());

        // The test expects the three attempts on ad/down to carry ad_request_success, followed by
        // a fourth request that reports sdk_request_report_retry_fail.
        SdkConfig.INSTANCE.setHostUrl(base + "ad/down");
        probe.addReportLog("k", bean, "ad_request_failed", 3, "req failed: [no fill]", null);
        probe.reportAdRequest("sdk_probe", bean);
        Await.until(() -> StubServer.receivedOn("ad/down").size() == 4);
        List<JsonObject> tries = Await.bodies("ad/down");
        for (int i = 0; i < 3; i++) {
            assertEquals("ad_request_success", tries.get(i).getAsJsonObject("extendParam").get("event").getAsString());
        }
        assertEquals("sdk_request_report_retry_fail",
                tries.get(3).getAsJsonObject("extendParam").get("event").getAsString());
    }
}
