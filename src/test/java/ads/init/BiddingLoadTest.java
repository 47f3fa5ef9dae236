/*
 * Exercises the bidding load through AdSdkManager. A location's sources bid, the highest loaded
 * price is held in AdCacheManager under "bidding_" plus the location code, and later waterfall
 * loads for that location serve the held bid, leave it, or tell it that it lost. Held bids and the
 * static network flags outlive a test. So each test first removes the held bid it relies on, and
 * the @After hook removes the bids of all three locations and turns both flags back on. The tests
 * turn the flags off to get empty bids and unfilled waterfalls.
 */
package ads.init;

import static ads.init.AdProbe.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cache.AdCacheManager;
import gm.AdData;
import so.BiddingAdSource;
import stubserver.StubServer;
import topon.TopOnAdData;
import topon.TopOnInterstitialAd;

/** Job 4: the bidding load, and the paths the other loaders take with its won bid. */
@RunWith(RobolectricTestRunner.class)
public class BiddingLoadTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void dropTheHeldBids() {
        // Uses the same "bidding_" plus location code form that shows up as the cache key in the
        // AdData results below.
        for (String code : new String[]{"interstitial_alt", "fullscreen_bid", "splash_home"}) {
            AdCacheManager.INSTANCE.removeBidding("bidding_" + code);
        }
        // Also puts the flags back on for the next test, whatever state a test left them in.
        networks(true);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the bidding load of a location (or takes the bid it still holds). */
    private static AdData bid(String code) throws InterruptedException {
        // The probe collects the bidding callback, and await returns the probe once a result has
        // arrived.
        AdProbe probe = new AdProbe();
        AdSdkManager.loadBidding(context(), request(code, null, false), probe);
        return probe.await().bid;
    }

    private static void networks(boolean on) {
        // Both network flags always change together here.
        AdSdkManager.topOnInitialized = on;
        AdSdkManager.pangleInitialized = on;
    }

    @Test
    public void theHighestLoadedBidWinsAndServesTheBiddingSubStyle() throws Exception {
        AdCacheManager.INSTANCE.removeBidding("bidding_interstitial_alt");
        AdData won = bid("interstitial_alt");
        // Interstitial_alt's winner is a loaded result carrying its cache key, type, location and
        // a price of 5.0, the highest loaded bid among its sources.
        assertEquals(new AdData(true, "bidding_interstitial_alt", "INTERSTITIAL", "interstitial_alt", 5.0), won);
        assertTrue(AdSdkManager.isAdLoaded("interstitial_alt"));
        assertTrue(AdSdkManager.getAdModel("interstitial_alt") instanceof TopOnInterstitialAd);

        // A second bid while one is held is answered from the cache: the number of requests on
        // "ad/v1" stays the same.
        int asked = StubServer.receivedOn("ad/v1").size();
        assertEquals(won, bid("interstitial_alt"));
        assertEquals(asked, StubServer.receivedOn("ad/v1").size());

        AdProbe served = new AdProbe();
        AdSdkManager.loadInterstitial(context(), request("interstitial_alt",
                "bidding_style_interaction#bidding_interstitial_alt", false), served);
        // Served keys are the location code, an underscore, then the source's code id.
        assertEquals("interstitial_alt_ia-topon-bid", served.await().key);
        // The model found by the served key is the same object the location holds.
        assertSame(AdSdkManager.getAdModel("interstitial_alt"), AdSdkManager.getAdModelByKey(served.key));
    }

    @Test
    public void anotherLocationBidsOnItsOwnAndNoLoadedBidGivesAFailedResult() throws Exception {
        AdCacheManager.INSTANCE.removeBidding("bidding_splash_home");
        // Splash_home bids on its own and wins at 6.0 with type SPLASH.
        assertEquals(new AdData(true, "bidding_splash_home", "SPLASH", "splash_home", 6.0), bid("splash_home"));
        AdProbe served = new AdProbe();
        AdSdkManager.loadSplash(context(), request("splash_home", "bidding_style_splash#bidding_splash_home", false), served);
        assertEquals("splash_home_sh-pangle-bid", served.await().key);

        // With both networks off no source loads, so the result fails with an empty key and type,
        // a price of 0.0, and still the location code.
        networks(false);
        try {
            AdCacheManager.INSTANCE.removeBidding("bidding_fullscreen_bid");
            assertEquals(new AdData(false, "", "", "fullscreen_bid", 0.0), bid("fullscreen_bid"));
        } finally {
            networks(true);
        }
        // A location the server does not know gives the same failed result.
        assertEquals(new AdData(false, "", "", "no_such_place", 0.0), bid("no_such_place"));
    }

    @Test
    public void aWaterfallAdThatLoadsTellsTheHeldBidItLost() throws Exception {
        AdCacheManager.INSTANCE.removeBidding("bidding_fullscreen_bid");
        assertTrue(bid("fullscreen_bid").getLoadResult());
        // The held source is kept here so that its loss info can be read after the waterfall.
        BiddingAdSource held = AdSdkManager.getAdModel("fullscreen_bid");
        AdProbe load = new AdProbe();
        // The waterfall source loads, so the held bid is given loss info with the winner platform
        // and price asserted below, and the location no longer counts as loaded.
        AdSdkManager.loadFullScreenVideo(context(), request("fullscreen_bid", null, true), load);
        assertEquals("fullscreen_bid_fb-pangle-1", load.await().key);
        assertEquals("TopOn", held.getLossInfo().getWinnerPlatform());
        assertEquals(6.0, held.getLossInfo().getPrice(), 0);
        assertFalse(AdSdkManager.isAdLoaded("fullscreen_bid"));
    }

    @Test
    public void atTheCycleEndTheHeldBidFillsWhatTheWaterfallCouldNot() throws Exception {
        AdCacheManager.INSTANCE.removeBidding("bidding_fullscreen_bid");
        assertTrue(bid("fullscreen_bid").getLoadResult());
        networks(false);
        try {
            AdProbe early = new AdProbe();
            // With the networks off and the last argument false, the waterfall reports "ad no
            // filling" and the held bid stays in place.
            AdSdkManager.loadFullScreenVideo(context(), request("fullscreen_bid", "", false), early);
            assertEquals("ad no filling", early.await().error);
            assertTrue(AdSdkManager.isAdLoaded("fullscreen_bid"));

            AdProbe last = new AdProbe();
            // The same request with true lets the held bid fill. Its key ends in "-topon-bid" and
            // its cached model is a TopOnAdData.
            AdSdkManager.loadFullScreenVideo(context(), request("fullscreen_bid", "", true), last);
            assertEquals("fullscreen_bid_fb-topon-bid", last.await().key);
            assertTrue(AdSdkManager.getAdModelByKey(last.key) instanceof TopOnAdData);
        } finally {
            networks(true);
        }
    }

    @Test
    public void anInterstitialBeforeTheCycleEndKeepsTheHeldBid() throws Exception {
        AdCacheManager.INSTANCE.removeBidding("bidding_interstitial_alt");
        assertTrue(bid("interstitial_alt").getLoadResult());
        networks(false);
        try {
            AdProbe early = new AdProbe();
            // Unlike the full-screen loader, the interstitial loader reports an empty error string
            // and no key, and it keeps the held bid.
            AdSdkManager.loadInterstitial(context(), request("interstitial_alt", "", false), early);
            assertEquals("", early.await().error);
            assertNull(early.key);
            assertTrue(AdSdkManager.isAdLoaded("interstitial_alt"));
        } finally {
            networks(true);
        }
    }
}
