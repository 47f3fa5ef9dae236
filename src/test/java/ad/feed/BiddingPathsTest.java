/*
 * Drives BannerLoader, FeedDrawLoader and FeedNativeLoader, plus the adapters BannerBiddingAdapter
 * and FeedDrawAdLoader, against the stub server, and asserts the key or error each load ends with.
 * A won bid is planted with bid in the shared AdCacheManager. Sources are either planted with
 * prime or left to come from the server. load blocks on Result.await while the main looper runs.
 * Loss reports are checked both on the bid object and in the bodies the server received.
 */
package ad.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adkey.AdKeyHelper;
import adloss.AdLossInfo;
import ads.init.AdSdkManager;
import app.ad.PriceFormatter;
import app.ad.loader.BannerLoader;
import app.ad.loader.FeedDrawLoader;
import app.ad.loader.FeedNativeLoader;
import app.adrequest.AdRequestController;
import app.model.AdLocationMapping;
import bl.BiddingAdInfo;
import cache.AdCacheManager;
import codec.UrlEncoder;
import dj.AdGroup;
import gp.FeedNativeAd;
import registry.SubStyleRegistry;
import so.BiddingAdSource;
import stubserver.StubServer;
import topon.TopOnAd;
import topon.TopOnBannerAd;
import xk.AdSourceInfo;
import xn.AdRequest;

/** Won bids served, fallen back to and reported lost; and where the waterfall's sources come from. */
@RunWith(RobolectricTestRunner.class)
public class BiddingPathsTest extends FeedLoadSupport {
    /**
     * Lets one test table run the three loaders alike.
     */
    private interface Loader {
        void load(AdRequest request, Result result);
    }

    private final Loader banner = (request, result) -> BannerLoader.INSTANCE.load(app, request, result);
    private final Loader draw = (request, result) -> FeedDrawLoader.INSTANCE.load(app, request, result);
    private final Loader nativeAd = (request, result) -> FeedNativeLoader.INSTANCE.load(app, request, result);

    /** A location's won bid, kept as the bidding load keeps it. */
    private static BiddingAdSource bid(String location, String type, BiddingAdSource ad, double price) {
        // The bid's own source: TopOn, codeId bid-<location>, group 0, ecpm 9.00.
        ad.setAdBean(source("TopOn", "bid-" + location, type, "0", "9.00"));
        // Filed under the location's built key with position pos-1, which is why a served bid's
        // key reads <location>_pos-1.
        AdCacheManager.INSTANCE.putBiddingInfo(AdKeyHelper.INSTANCE.buildKey(location),
                new BiddingAdInfo("bid-id", "pos-1", location, type, "TopOn", price, ad));
        return ad;
    }

    private static String load(Loader loader, AdRequest request) throws InterruptedException {
        Result result = new Result();
        loader.load(request, result);
        // Null if no result arrives within the ten seconds await waits.
        return result.await();
    }

    @Test
    public void eachLoaderServesTheWonBidItsSubStyleNames() throws Exception {
        Object[][] cases = {{banner, "BANNER", new TopOnBannerAd(), "get local bidding adSource null"},
                {draw, "FEED_DRAW", new TopOnAd(), "get local bidding null"},
                {nativeAd, "FEED_NATIVE", new FeedNativeAd(), "get bidding adSource null"}};
        for (Object[] c : cases) {
            String location = "won_" + c[1];
            BiddingAdSource ad = bid(location, (String) c[1], (BiddingAdSource) c[2], 3.5);
            AdRequest request = request(location);
            // The sub-style names the bid to serve: the type's prefix followed by the location's
            // built key.
            request.setSubStyle(PriceFormatter.INSTANCE.typePrefix((String) c[1]) + AdKeyHelper.INSTANCE.buildKey(location));
            assertEquals("key:" + location + "_pos-1", load((Loader) c[0], request));
            // The served bid is registered under its key as the very object planted.
            assertSame(ad, AdCacheManager.INSTANCE.getAdSource(location + "_pos-1"));

            AdRequest unknown = request("no_bid_" + c[1]);
            // A key with no planted bid; each loader fails with its own wording, kept in the
            // table's fourth column.
            unknown.setSubStyle(PriceFormatter.INSTANCE.typePrefix((String) c[1]) + AdKeyHelper.INSTANCE.buildKey("no_bid"));
            assertEquals("error:" + c[3], load((Loader) c[0], unknown));
        }
    }

    @Test
    public void atTheCycleEndAFailedLoadFallsBackToTheWonBidOfItsTypeOrReportsAnOtherLost() throws Exception {
        // Marks TopOn uninitialized so the waterfall's TopOn load fails; drain sets it back after
        // the test.
        AdSdkManager.topOnInitialized = false;
        Object[][] cases = {{banner, "BANNER", new TopOnBannerAd()}, {draw, "FEED_DRAW", new TopOnAd()},
                {nativeAd, "FEED_NATIVE", new FeedNativeAd()}};
        for (Object[] c : cases) {
            String location = "end_" + c[1];
            bid(location, (String) c[1], (BiddingAdSource) c[2], 4.0);
            prime(location, source("TopOn", "end-" + c[1], (String) c[1], "1", "5.00"));
            AdRequest request = request(location);
            // Marks this load as the sub-style cycle's end, the case in which a failed load falls
            // back.
            request.setSubStyleCycleEnd(true);
            // The waterfall source at 5.00 fails, so the bid at 4.0 is served under its pos-1 key.
            assertEquals("key:" + location + "_pos-1", load((Loader) c[0], request));
        }
        // A SPLASH bid does not match the FEED_DRAW loader, so the draw load has nothing to fall
        // back to.
        BiddingAdSource other = bid("end_other", "SPLASH", new TopOnAd(), 3.0);
        prime("end_other", source("TopOn", "end-other", "FEED_DRAW", "1", "5.00"));
        AdRequest request = request("end_other");
        request.setSubStyleCycleEnd(true);
        assertEquals("error:ad null filling", load(draw, request));
        // The unmatched bid is told it lost, and its cache entry is removed.
        assertEquals(new AdLossInfo("TopOn", 300.0, 102), other.getLossInfo());
        assertFalse(AdCacheManager.INSTANCE.hasBiddingInfo(AdKeyHelper.INSTANCE.buildKey("end_other")));
    }

    @Test
    public void aWaterfallWinnerHasTheKeptBidReportedLost() throws Exception {
        BiddingAdSource kept = bid("lost_banner", "BANNER", new TopOnBannerAd(), 2.0);
        // Pangle at 2.50 outbids the kept 2.0, so the waterfall source wins.
        prime("lost_banner", source("tt_pangle", "b-pangle-1", "BANNER", "1", "2.50"));
        assertEquals("key:lost_banner_b-pangle-1", load(banner, request("lost_banner")));
        assertEquals(new AdLossInfo("TopOn", 2.0, 102), kept.getLossInfo());
        assertFalse(AdCacheManager.INSTANCE.hasBiddingInfo(AdKeyHelper.INSTANCE.buildKey("lost_banner")));
        // The loss report reaches the server asynchronously, so the test polls up to ten seconds
        // for it.
        long end = System.currentTimeMillis() + 10000;
        while (!reported("bid failed: ") && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(reported("bid failed: "));
    }

    /**
     * Bodies are URL-encoded, so each is decoded before the text search; any request on ad/v1
     * counts.
     */
    private static boolean reported(String text) {
        for (StubServer.Request r : StubServer.receivedOn("ad/v1")) {
            if (UrlEncoder.decode(r.body).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One string per group, its name then its codeIds, for example 1=b-pangle-2.
     */
    private static List<String> groups(AdRequestController controller) {
        List<String> out = new ArrayList<>();
        for (AdGroup group : controller.getAdGroups()) {
            StringBuilder codes = new StringBuilder(group.getAdGroupName()).append("=");
            for (AdSourceInfo.SourceInfoListBean bean : group.getAdGroupList()) {
                codes.append(bean.getCodeId()).append(" ");
            }
            out.add(codes.toString().trim());
        }
        return out;
    }

    /** The ad-source job, through the program's own subclasses. */
    @Test
    public void sourcesComeFromTheServerGroupedOrLocallyAboveTheBidPriceOrFromTheSubStyle() throws Exception {
        // Nothing is primed, so the adapter fetches detail_banner's sources from the stub server,
        // which sends two groups.
        BannerBiddingAdapter fromServer = new BannerBiddingAdapter();
        Result served = new Result();
        fromServer.loadAd(app, request("detail_banner"), served);
        assertEquals("key:detail_banner_b-pangle-2", served.await());
        assertEquals(List.of("1=b-pangle-2", "2=b-topon-2"), groups(fromServer));

        // With a kept bid of 1.5, the load works from the locally kept sources and keeps only
        // those priced above the bid, so b-topon-2 drops out.
        bid("detail_banner", "SPLASH", new TopOnBannerAd(), 1.5);
        BannerBiddingAdapter local = new BannerBiddingAdapter();
        Result localResult = new Result();
        local.loadAd(app, request("detail_banner"), localResult);
        assertEquals("key:detail_banner_b-pangle-2", localResult.await());
        assertEquals(List.of("1=b-pangle-2"), groups(local));
        // At 2.0 no local source is priced above the bid, so the load fails with that reason.
        bid("detail_banner", "SPLASH", new TopOnBannerAd(), 2.0);
        assertEquals("error:banner adSource req failed: local adSource ecpm less local Bidding cacheEcpm: 2.0",
                load(banner, request("detail_banner")));
        // Clears the bid from the shared cache before the next case.
        AdCacheManager.INSTANCE.removeBiddingInfo(AdKeyHelper.INSTANCE.buildKey("detail_banner"));

        // Binds styled_draw's sub-style random_template_style#201 to one TopOn source in group 1.
        SubStyleRegistry.INSTANCE.bind("styled_draw", new AdLocationMapping("styled_draw", Collections.singletonMap(
                "random_template_style#201", List.of(source("TopOn", "fd-topon-1", "FEED_DRAW", "1", "4.00")))));
        FeedDrawAdLoader styled = new FeedDrawAdLoader();
        AdRequest request = request("styled_draw");
        request.setSubStyle("random_template_style#201");
        Result styledResult = new Result();
        styled.loadAd(app, request, styledResult);
        assertEquals("key:styled_draw_fd-topon-1", styledResult.await());
        // The sources come from that sub-style alone, as one group.
        assertEquals(List.of("1=fd-topon-1"), groups(styled));
    }
}
