/*
 * Drives banner, feed-draw and feed-native loads through the singleton loaders and the loader
 * classes against a stub server and a primed ad cache, then checks the text each load hands to its
 * Result. A successful load reports "key:" plus the cache key, which is the location code, an
 * underscore and the source's code. The tests then fetch that ad from AdCacheManager, show it in a
 * container and play a click and a close through showAndTouch. Other tests prime locations with
 * sources in numbered groups, switch the network start flags on AdSdkManager, or call adDataGroup
 * directly, to check which group fills, when a cached ad is reused and each error message.
 */
package ad.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import adbase.AdReward;
import ads.init.AdSdkManager;
import app.ad.loader.BannerLoader;
import app.ad.loader.FeedDrawLoader;
import app.ad.loader.FeedNativeLoader;
import app.adrequest.AdRequestController;
import bidding.BiddingAdData;
import app.config3.SdkConfig;
import cache.AdCacheManager;
import gp.FeedNativeAd;
import stubserver.StubServer;
import xn.AdRequest;

/** Banner, feed-draw and feed-native loads through their loader objects, as AdSdkManager calls them. */
@RunWith(RobolectricTestRunner.class)
public class FeedLoadsTest extends FeedLoadSupport {

    /** Shows the stored ad of a key and plays the user's touches on it. */
    private static void showAndTouch(String key, boolean asActivityShow) throws Exception {
        // The key is the one a load reported, with its "key:" prefix already cut, so the ad must
        // still be in the cache here.
        BiddingAdData ad = AdCacheManager.INSTANCE.getAdSource(key);
        // The ecpm arrives as a string in the ad bean; for a bean ecpm of "4.00", the bidding
        // level must come out as 4.0, within 0.001.
        assertEquals(Double.parseDouble(ad.getAdBean().getEcpm()), ad.getBiddingEcpmLevel(), 0.001);
        Events events = new Events();
        ad.setAdInteractionListener(events);
        FrameLayout container = container();
        // Feed-native ads are shown through the activity form with a null activity, while the
        // other formats use showIn.
        if (asActivityShow) {
            ad.show(null, container);
        } else {
            ad.showIn(container);
        }
        // After the close, the ad's view must be gone from the container, which the child count of
        // 0 checks.
        clickThenClose(container);
        assertEquals(Arrays.asList("show", "click", "close"), events.seen);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bannerLoadHandsOnTheKeyOfACachedBannerThatShowsItself() throws Exception {
        Result result = new Result();
        BannerLoader.INSTANCE.load(app, request("home_banner"), result);
        String value = result.await();
        // Both network sources sit in the same group, so whichever answers first may fill it and
        // either key is accepted.
        assertTrue(value, value.equals("key:home_banner_b-topon-1") || value.equals("key:home_banner_b-pangle-1"));
        // substring(4) drops the four characters of "key:" and leaves the cache key, such as
        // "home_banner_b-topon-1".
        showAndTouch(value.substring(4), false);
    }

    @Test
    public void feedDrawLoadHandsOnTheKeyOfACachedFeedTemplate() throws Exception {
        Result result = new Result();
        FeedDrawLoader.INSTANCE.load(app, request("feed_draw_main"), result);
        assertEquals("key:feed_draw_main_fd-topon-1", result.await());
        // The feed template is expected to be stored as an AdReward instance, not as a separate
        // feed type.
        assertTrue(AdCacheManager.INSTANCE.getAdSource("feed_draw_main_fd-topon-1") instanceof AdReward);
        showAndTouch("feed_draw_main_fd-topon-1", false);
    }

    @Test
    public void feedNativeLoadHandsOnTheKeyOfACachedNativeAd() throws Exception {
        Result result = new Result();
        FeedNativeLoader.INSTANCE.load(app, request("feed_native_list"), result);
        String value = result.await();
        assertTrue(value, value.equals("key:feed_native_list_fn-pangle-1") || value.equals("key:feed_native_list_fn-topon-1"));
        assertTrue(AdCacheManager.INSTANCE.getAdSource(value.substring(4)) instanceof FeedNativeAd);
        showAndTouch(value.substring(4), true);
        assertFalse(AdSdkManager.isPlacementReady(value.substring(4))); // a shown ad is used up
        // Requests to both network stub endpoints are counted so that the next load can be shown
        // to go back to a network.
        int networkRequests = StubServer.receivedOn("anythink/ad").size() + StubServer.receivedOn("pangle/ad").size();
        Result again = new Result();
        FeedNativeLoader.INSTANCE.load(app, request("feed_native_list"), again);
        again.await();
        // Because the shown ad was used up, the second load must add at least one network request.
        assertTrue(StubServer.receivedOn("anythink/ad").size() + StubServer.receivedOn("pangle/ad").size() > networkRequests);
    }

    @Test
    public void aLoaderReusesAValidCachedAdOfItsTypeAndLoadsAnotherType() throws Exception {
        // The location is primed with a single group-1 draw source, with an ecpm of "4.00".
        prime("reuse_slot", source("TopOn", "fd-topon-1", "FEED_DRAW", "1", "4.00"));
        Result first = new Result();
        FeedDrawLoader.INSTANCE.load(app, request("reuse_slot"), first);
        assertEquals("key:reuse_slot_fd-topon-1", first.await());
        int networkRequests = StubServer.receivedOn("anythink/ad").size();

        Result again = new Result();
        FeedDrawLoader.INSTANCE.load(app, request("reuse_slot"), again);
        // value is read without await: a valid cached ad of the loader's own type is handed on
        // before load returns.
        assertEquals("key:reuse_slot_fd-topon-1", again.value);
        Result otherType = new Result();
        // The feed-native loader finds the cached ad is a draw ad and ends with a type error
        // instead of loading.
        FeedNativeLoader.INSTANCE.load(app, request("reuse_slot"), otherType);
        assertEquals("error:adSource type error", otherType.await());
        // Neither the reuse nor the type error sent anything to the network stub.
        assertEquals(networkRequests, StubServer.receivedOn("anythink/ad").size());
    }

    @Test
    public void aGroupMovesOnWhenAllItsSourcesFailAndUnstartedSdksCountAsFailures() throws Exception {
        // With both network flags off, each group-1 source counts as failed, so the load has to
        // reach the group-2 source.
        AdSdkManager.topOnInitialized = false;
        AdSdkManager.pangleInitialized = false;
        prime("gated_banner", source("TopOn", "b-topon-1", "BANNER", "1", "2.50"),
                source("tt_pangle", "b-pangle-1", "BANNER", "1", "2.00"),
                source("webapi", "b-webapi-1", "BANNER", "2", "1.00"));
        Result result = new Result();
        BannerLoader.INSTANCE.load(app, request("gated_banner"), result);
        assertEquals("key:gated_banner_b-webapi-1", result.await());
        showAndTouch("gated_banner_b-webapi-1", false);

        // Only one network flag comes back on; the second network stays off for the draw location
        // below.
        AdSdkManager.topOnInitialized = true;
        prime("unfilled_draw", source("TopOn", "fd-unknown", "FEED_DRAW", "1", "4.00"),
                source("tt_pangle", "fd-pangle-1", "FEED_DRAW", "2", "3.00"));
        Result draw = new Result();
        FeedDrawLoader.INSTANCE.load(app, request("unfilled_draw"), draw);
        // The first group's source does not fill and the second group's network is not started, so
        // the load ends with this error.
        assertEquals("error:ad null filling", draw.await());
    }

    /** A group waits only for the sources of the loader's type it requests. */
    @Test
    public void aGroupWaitsOnlyForTheSourcesOfItsType() throws Exception {
        // Each row pairs a loader class with the ad type it requests and a network source code of
        // that type.
        Object[][] cases = {{new BannerBiddingAdapter(), "BANNER", "b-topon-1"}, {new FeedDrawAdLoader(), "FEED_DRAW", "fd-topon-1"},
                {new FeedNativeAdLoader(), "FEED_NATIVE", "fn-topon-1"}, {new FullScreenAdLoader(), "FULL_SCREEN_VIDEO", "fs-topon-1"},
                {new InterstitialAdLoader(), "INTERSTITIAL", "is-topon-1"}, {new RewardVideoAdManager(), "REWARDED_VIDEO", "rw-topon-1"},
                {new SplashAdController(), "SPLASH", "sp-topon-1"}};
        for (Object[] c : cases) {
            String location = "mixed_" + c[1];
            // Group 1 holds a source with the network name "none" of the loader's type and one of
            // the CUSTOM_URL type; the expected key is the group-2 source, so neither of them ends
            // the load.
            prime(location, source("none", "x-1", (String) c[1], "1", "5.00"), source("webapi", "x-2", "CUSTOM_URL", "1", "5.00"),
                    source("TopOn", (String) c[2], (String) c[1], "2", "4.00"));
            Result result = new Result();
            // start comes from the support class and takes the loader as an Object.
            start(c[0], request(location), result);
            assertEquals("key:" + location + "_" + c[2], result.await());
        }
    }

    @Test
    public void anEmptyGroupListEndsEachLoadWithAnError() throws Exception {
        for (AdRequestController loader : new AdRequestController[]{new BannerBiddingAdapter(), new FeedDrawAdLoader(),
                new FeedNativeAdLoader(), new FullScreenAdLoader(), new InterstitialAdLoader(), new RewardVideoAdManager(),
                new SplashAdController()}) {
            AdRequest request = request("no_groups");
            // The sub style is set before start, so the loader begins with it.
            request.setSubStyle("bidding_style#none");
            Result result = new Result();
            start(loader, request, result);
            // Any value left by start is cleared, so the check below sees only what adDataGroup
            // reports.
            result.value = null;
            // An empty group list is handed straight to the loader; every loader must answer it
            // with a message starting with "error:".
            loader.adDataGroup(Collections.emptyList(), null, null, false);
            assertTrue(loader + ": " + result.value, result.value != null && result.value.startsWith("error:"));
        }
    }

    @Test
    public void aFeedNativeLoadEndsWithNoFillWhenEveryGroupFailed() throws Exception {
        prime("unfilled_native", source("TopOn", "fn-unknown", "FEED_NATIVE", "1", "3.00"),
                source("webapi", "fn-webapi", "FEED_NATIVE", "2", "2.00"));
        Result result = new Result();
        FeedNativeLoader.INSTANCE.load(app, request("unfilled_native"), result);
        // The first group's code does not fill and the second holds a non-network source; the load
        // is expected to end with the no-filling error.
        assertEquals("error:ad no filling", result.await());
    }

    @Test
    public void loadsEndWithTheErrorTheCodeNames() throws Exception {
        Result unknown = new Result();
        BannerLoader.INSTANCE.load(app, request("nowhere"), unknown);
        // The server's code and message are wrapped into the loader's own prefix.
        assertEquals("error:banner adSource req failed: [code=40004,msg=no ad location nowhere]", unknown.await());
        Result empty = new Result();
        FeedDrawLoader.INSTANCE.load(app, request("empty_slot"), empty);
        assertEquals("error:feed draw req failed: get adSource is null", empty.await());
        Result noHost = new Result();
        // With an empty host URL, the feed-native load fails on the host check and never reaches
        // the location lookup.
        SdkConfig.INSTANCE.setHostUrl("");
        FeedNativeLoader.INSTANCE.load(app, request("nowhere"), noHost);
        assertEquals("error:feed native req failed: host address is null", noHost.await());
        // A feed-native source primed under a banner location makes the banner loader end with the
        // type error.
        prime("typed_banner", source("TopOn", "fn-topon-1", "FEED_NATIVE", "1", "3.00"));
        Result wrongType = new Result();
        BannerLoader.INSTANCE.load(app, request("typed_banner"), wrongType);
        assertEquals("error:adSource type error", wrongType.await());
    }
}
