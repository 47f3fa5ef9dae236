package ads.substyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adkey.AdKeyHelper;
import ads.listener.AdLoadListener;
import app.StartSupport;
import app.config3.SdkConfig;
import app.model.AdStyleKeys;
import bl.BiddingAdInfo;
import cache.AdCacheManager;
import registry.SubStyleRegistry;
import show.AdShowDispatcher;
import so.BiddingAdSource;
import stubserver.StubServer;
import testutil.Await;
import xk.AdSourceInfo;
import xn.ConfigRequest;

@RunWith(RobolectricTestRunner.class)
public class SubStyleLoaderTest {
    private static String base;

    @BeforeClass
    public static void server() throws Exception {
        base = StubServer.start();
    }

    @Before
    public void sdk() throws Exception {
        StartSupport.settleStart();
        SdkConfig.INSTANCE.setHostUrl(base + "ad/v1");
        SdkConfig.INSTANCE.setAppSysName("app-code");
    }

    /**
     * Keeps the last keys or error it was given. load waits until one of the two is non-null.
     */
    static class Keys implements AdLoadListener {
        AdStyleKeys keys;
        String error;

        @Override
        public void onLoaded(AdStyleKeys ad) {
            keys = ad;
        }

        @Override
        public void onError(String e) {
            error = e;
        }
    }

    private static ConfigRequest config(String code) {
        ConfigRequest config = new ConfigRequest();
        config.setAdLocationCode(code);
        return config;
    }

    private static Keys load(String code) throws InterruptedException {
        Keys keys = new Keys();
        AdShowDispatcher.INSTANCE.show(config(code), keys);
        Await.until(() -> keys.keys != null || keys.error != null);
        return keys;
    }

    @Test
    public void groupsRunsOfSourcesIntoStyleKeysThenServesThemLocally() throws Exception {
        Keys first = load("screen_native");
        assertNull(first.error);
        // Each key is a style name, "#", then the ids of a run of consecutive sources of that
        // style. So 401 and 402 share one key, while 404 starts a new feed-native key because the
        // banner source 403 comes between them.
        assertEquals(Arrays.asList("base_feedNative_style#401,402", "random_banner_style#403", "base_feedNative_style#404"),
                first.keys.getAdSubStyleKeyLists());
        List<AdSourceInfo.SourceInfoListBean> banner =
                SubStyleRegistry.INSTANCE.getSubStyleList("screen_native", "random_banner_style#403");
        assertEquals("sn-topon-2", banner.get(0).getCodeId());
        assertEquals("lock-a", banner.get(0).getTarget().get("strategyId"));

        // A second load of the same location gives equal keys and sends no new request on "ad/v1".
        int requests = StubServer.receivedOn("ad/v1").size();
        Keys second = load("screen_native");
        assertEquals(first.keys, second.keys);
        assertEquals(requests, StubServer.receivedOn("ad/v1").size());
    }

    @Test
    public void addsTheKeyOfAWonBid() throws Exception {
        String key = AdKeyHelper.INSTANCE.buildKey("detail_banner");
        // The won bid is stored under the key AdKeyHelper builds for the location. The load then
        // adds a bidding style key naming "bidding_detail_banner" after the regular keys.
        AdCacheManager.INSTANCE.putBiddingInfo(key, new BiddingAdInfo("112", "b-topon-2", "detail_banner", "BANNER",
                "TopOn", 2.0, new BiddingAdSource() { }));
        try {
            List<String> keys = load("detail_banner").keys.getAdSubStyleKeyLists();
            assertEquals(Arrays.asList("random_banner_style#111,112",
                    "bidding_style_banner#bidding_detail_banner"), keys);
        } finally {
            // Removed in finally so that the bid cannot reach other tests' loads.
            AdCacheManager.INSTANCE.removeBiddingInfo(key);
        }
    }

    @Test
    public void reportsEachFailure() throws Exception {
        // An empty host fails with "host address is null" before any request is sent.
        SdkConfig.INSTANCE.setHostUrl("");
        assertEquals("host address is null", load("no_host_slot").error);
        SdkConfig.INSTANCE.setHostUrl(base + "ad/v1");
        // The server's code and message reach the listener as "[code=…,msg=…]".
        assertEquals("[code=40004,msg=no ad location no_such_slot]", load("no_such_slot").error);
        // A location that yields no style keys reports "SubStyle".
        assertEquals("SubStyle", load("empty_slot").error);
        // One loader instance runs two loads back to back, and each listener still gets its own
        // error.
        SubStyleLoader loader = new SubStyleLoader();
        Keys first = new Keys(), second = new Keys();
        loader.load(config("no_such_slot"), first);
        loader.load(config("empty_slot"), second);
        Await.until(() -> first.error != null && second.error != null);
        assertEquals("[code=40004,msg=no ad location no_such_slot]", first.error);
        assertEquals("SubStyle", second.error);
        SdkConfig.INSTANCE.setHostUrl(base + "ad/gone");
        assertTrue(load("splash_open").error.startsWith("[req failed "));
    }
}
