package app.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import ad.cache.AdCacheManager;
import adbase.ListenedAd;
import ads.AdBaseListener;
import ads.AdListenerAdapter;
import ads.AdResultCallback;
import app.StartSupport;
import app.ad.callback.AbstractAdListener;
import app.ad.callback.FeedTemplateAdListener;
import app.ad.callback.SplashAdListener;
import app.config.EventTracker;
import app.devinfo.DeviceInfoStore;
import app.model.AdStyleKeys;
import bidding.BiddingAdData;
import fd.FeedSize;
import gp.FeedNativeAd;
import so.BiddingAdSource;
import stubserver.StubServer;
import testutil.Await;
import xk.AdSourceInfo;

/**
 * The facade's jobs from their public calls, on the started app, the server stand-in and the SDK
 * stand-ins. Locations: "banner", "locked_full_video", "random", "result_feed_draw",
 * "clearafter", "splash" are served; "banner_home" is a slot type the server does not list and
 * "home_banner" a listed location that is no slot type.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * The singleton, shared by every test in the class.
     */
    private final AdManager ads = AdManager.getInstance();
    private Activity activity;
    private FrameLayout container;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void settle() throws Exception {
        Events.startFresh("u-ads");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        Events.content(activity).addView(container);
    }

    @After
    public void forget() throws Exception {
        StartSupport.forget();
        // The held bid lives in cache.AdCacheManager, a different class from the imported
        // ad.cache.AdCacheManager that counts shows.
        cache.AdCacheManager.INSTANCE.removeBiddingInfo(adkey.AdKeyHelper.INSTANCE.buildKey("locked_full_video"));
    }

    /**
     * Preloads a banner and returns the cache key from its load callback.
     */
    private String preloadBanner(String code) throws Exception {
        Events load = new Events();
        ads.preloadBannerDefault(activity, code, load);
        return load.awaitKey().key;
    }

    @Test
    public void slotChecksAndCachedValues() throws Exception {
        // True for the served "banner" slot. False for a slot type the server does not list, for a
        // listed location that is no slot type, and for an empty code.
        assertTrue(ads.hasCachedAd("banner"));
        assertFalse(ads.hasCachedAd("banner_home"));
        assertFalse(ads.hasCachedAd("home_banner"));
        assertFalse(ads.hasCachedAd(""));
        String key = preloadBanner("banner");
        // The key is the location, an underscore, then the source's code id.
        assertEquals("banner_m8-b-topon", key);
        assertTrue(ads.isValidLocation(key));
        assertFalse(ads.isValidLocation("banner_gone"));
        // Only a key that names a cached ad gives a model. An unknown or empty key gives null.
        assertTrue(ads.getCachedAd(key) instanceof BiddingAdData);
        assertNull(ads.getCachedAd("banner_gone"));
        assertNull(ads.getCachedAd(""));

        // Stores the key for "banner" because it names a cached ad. "random_gone" names none, so
        // "random" reads back as "". An empty location, or one never stored such as "splash", also
        // reads as "".
        ads.putCachedValue("banner", key);
        ads.putCachedValue("random", "random_gone");
        ads.putCachedValue("", key);
        assertEquals(key, ads.getCachedValue("banner"));
        assertEquals("", ads.getCachedValue("random"));
        assertEquals("", ads.getCachedValue("splash"));
        assertEquals("", ads.getCachedValue(""));
        // The common info map takes its androidId from DeviceInfoStore.
        assertEquals(DeviceInfoStore.getAndroidId(), ads.getCommonInfo(false).get("androidId"));
    }

    @Test
    public void sourceInfoComesFromTheSdkAndItsSavedCopyServesOtherLocations() throws Exception {
        // Before any load, "random" has no source info.
        assertNull(ads.getSourceInfo("random"));
        Events load = new Events();
        ads.preloadFullScreenDefault(activity, "advalue", true, load);
        load.awaitKey();
        AdSourceInfo.SourceInfoListBean own = ads.getSourceInfo("advalue");
        assertEquals("m8-av-custom", own.getCodeId());
        // After advalue loads its custom source, the saved copy also answers for "random". An
        // empty code still gives null.
        assertEquals("m8-av-custom", ads.getSourceInfo("random").getCodeId());
        assertNull(ads.getSourceInfo(""));
    }

    @Test
    public void bannerLoadsAndShowsInItsContainer() throws Exception {
        Events load = new Events();
        ads.loadBanner(activity, "banner", "", 90, load);
        String key = load.awaitKey().key;
        // The container is hidden first to show that displayBanner makes it visible again.
        container.setVisibility(View.GONE);
        Events shown = new Events();
        ads.displayBanner(activity, "banner", key, container, shown);
        assertEquals(View.VISIBLE, container.getVisibility());
        Events.ad(container).performClick();
        // The banner's load line carries its code id, and a click on the ad view in the container
        // is recorded after the show.
        assertEquals(Arrays.asList("loaded m8-b-topon", "show", "click"), shown.seen);
        // The show is counted once in the location's item in ad.cache.AdCacheManager.
        assertEquals(1, AdCacheManager.getInstance().getCacheItem("banner").getTotalShowCount());
    }

    @Test
    public void fullScreenVideoPreloadsShowsAndLoadsToShow() throws Exception {
        Events load = new Events();
        ads.preloadFullScreen(activity, "locked_full_video", "", true, load);
        String key = load.awaitKey().key;
        assertEquals("locked_full_video_m8-fs-pangle", key);
        Events shown = new Events();
        ads.displayPreloadFullScreen(activity, "locked_full_video", key, shown);
        // The ad's view is in the activity's content, so the click and close are simulated there.
        Events.clickAndClose(Events.content(activity));
        assertEquals(Arrays.asList("loaded", "show", "close"), shown.seen);

        Events direct = new Events();
        ads.loadFullScreenDefault(activity, "locked_full_video", true, direct);
        // loadFullScreenDefault loads and shows in one call. The test waits for the "show" line.
        assertEquals(Arrays.asList("loaded", "show"), direct.await("show").seen);
    }

    @Test
    public void interstitialPreloadsShowsAndLoadsToShow() throws Exception {
        Events load = new Events();
        ads.preloadInterstitial(activity, "random", "", true, load);
        String key = load.awaitKey().key;
        assertEquals("random_m8-is-topon", key);
        Events shown = new Events();
        ads.displayInterstitial(activity, "random", key, shown);
        Events.clickAndClose(Events.content(activity));
        assertEquals(Arrays.asList("loaded", "show", "close"), shown.seen);

        Events direct = new Events();
        ads.loadInterstitialDefault(activity, "random", true, direct);
        assertEquals(Arrays.asList("loaded", "show"), direct.await("show").seen);
    }

    @Test
    public void feedTemplatePreloadsShowsAndLoadsWithAndWithoutAContainer() throws Exception {
        Events load = new Events();
        // The feed size is 320 wide and 0 high.
        ads.preloadFeedTemplate(activity, "result_feed_draw", "", true, new FeedSize(320, 0), load);
        String key = load.awaitKey().key;
        assertEquals("result_feed_draw_m8-fd-topon", key);
        Events shown = new Events();
        ads.displayFeedTemplate(activity, "result_feed_draw", key, container, shown);
        Events.ad(container).performClick();
        assertEquals(Arrays.asList("loaded", "show", "click"), shown.seen);

        FrameLayout other = new FrameLayout(activity);
        Events.content(activity).addView(other);
        Events inContainer = new Events();
        // Given a container, the template ad shows in it right after loading.
        ads.loadFeedTemplateDefault(activity, "result_feed_draw", "", true, other, inContainer);
        assertEquals(Arrays.asList("loaded", "show"), inContainer.await("show").seen);
        Events handedOver = new Events();
        // With no container, the loaded ad is handed back and recorded as "reward" plus its code
        // id instead of being shown.
        ads.loadFeedTemplate(activity, "result_feed_draw", "", true, null, null, handedOver);
        assertEquals(Arrays.asList("loaded", "reward m8-fd-topon"), handedOver.await("reward m8-fd-topon").seen);
    }

    @Test
    public void feedNativeLoadsAndShows() throws Exception {
        Events load = new Events();
        ads.loadFeedNative(activity, "clearafter", "", true, load);
        String key = load.awaitKey().key;
        assertTrue(ads.getCachedAd(key) instanceof FeedNativeAd);
        FeedNativeAd ad = ads.getCachedAd(key);
        Events shown = new Events();
        ads.displayFeedNative(activity, "clearafter", key, container, shown);
        // interactionListener is not public, so reflection is used to reach it and feed it a
        // successful load.
        Field listener = ListenedAd.class.getDeclaredField("interactionListener");
        listener.setAccessible(true);
        ((adbase.AdLoadListener) listener.get(ad)).onAdLoad(ad, true, false); // a loaded ad is no error
        Events.clickAndClose(container);
        assertEquals(Arrays.asList("show", "click", "close"), shown.seen);
        // Only one show is counted in the item for "clearafter".
        assertEquals(1, AdCacheManager.getInstance().getCacheItem("clearafter").getTotalShowCount());
    }

    @Test
    public void interactionListenersTakeALoadAsLoadedAndOnlyAFailedLoadAsAnError() {
        Events e = new Events();
        BiddingAdSource ad = new BiddingAdSource() { };
        new AdListenerAdapter("random", e).onAdLoad(ad, true, false);
        new AbstractAdListener("advalue", e) { }.onAdLoad(ad, true, false);
        new SplashAdListener(e, "splash").onAdLoad(ad, true, false);
        new FeedTemplateAdListener("result_feed_draw", e).onAdLoad(ad, true, false);
        new AdListenerAdapter("random", e).onAdLoad(ad, false, false);
        new SplashAdListener(e, "splash").onAdLoad(ad, false, false);
        // Four successful loads give three "loaded" lines, so one of these listeners records
        // nothing on success. Each failed load records "error " with an empty message.
        assertEquals(Arrays.asList("loaded", "loaded", "loaded", "error ", "error "), e.seen);
    }

    @Test
    public void loadingScreenAdLoadsForLaterAndOpenScreenLoadsToShow() throws Exception {
        AtomicReference<String> loadingKey = new AtomicReference<>();
        // This call only loads the ad. Its cache key is then handed to displayOpenScreen.
        ads.loadLoadingScreenDefault(activity, "splash", true, new AdBaseListener() {
            @Override
            public void onLoaded(String cacheKey) {
                loadingKey.set(cacheKey);
            }

            @Override
            public void onAdError(String msg) {
                loadingKey.set("error " + msg);
            }
        });
        Await.until(() -> loadingKey.get() != null);
        assertEquals("splash_m8-sp-pangle", loadingKey.get());
        Events shown = new Events();
        ads.displayOpenScreen(activity, "splash", loadingKey.get(), container, shown);
        Events.clickAndClose(Events.content(activity));
        // Unlike the full-screen and interstitial displays, the open-screen display records the
        // click.
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), shown.seen);

        Events direct = new Events();
        ads.loadOpenScreenDefaultOf(activity, "splash", true, container, direct);
        assertEquals(Arrays.asList("loaded", "show"), direct.await("show").seen);
    }

    @Test
    public void openScreenSkipReachesTheListenerBeforeTheClose() throws Exception {
        Events shown = new Events();
        ads.loadOpenScreenDefaultOf(activity, "splash", true, container, shown);
        shown.await("show");
        ArrayList<View> skip = new ArrayList<>();
        // The skip control is found by its "skip" content description.
        Events.content(activity).findViewsWithText(skip, "skip", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        skip.get(0).performClick();
        // The skip is reported before the close.
        assertEquals(Arrays.asList("loaded", "show", "skip", "close"), shown.seen);
    }

    @Test
    public void biddingLoadGivesTheWonBidOrAnEmptyResult() throws Exception {
        Events bid = new Events();
        ads.loadBiddingAd(activity, "locked_full_video", bid);
        Await.until(() -> bid.result != null);
        assertTrue(bid.result.getLoadResult());
        // The bid won for locked_full_video at 9.3 also becomes the saved price, and its cached
        // model is an sa.FullScreenAd.
        assertEquals(9.3, ads.getSavedEcpm(), 0);
        assertTrue(ads.getCachedAd(bid.result.getCacheKey()) instanceof sa.FullScreenAd);

        // A banner location and an unlisted slot both give only "result false", with an empty
        // cache key.
        for (String code : Arrays.asList("banner", "banner_home")) {
            Events none = new Events();
            ads.loadBiddingAd(activity, code, none);
            assertEquals(Collections.singletonList("result false"), none.seen);
            assertEquals("", none.result.getCacheKey());
        }
        Events noContext = new Events();
        // A null context also fails, and it leaves the "ad_loading_process_5-2" record in
        // EventTracker.
        ads.loadBiddingAd(null, "locked_full_video", noContext);
        assertFalse(noContext.result.getLoadResult());
        assertTrue(EventTracker.getRecords().toString().contains("ad_loading_process_5-2"));
    }

    @Test
    public void subStyleListsOfAConfiguredLocation() throws Exception {
        AtomicReference<String> got = new AtomicReference<>();
        AdResultCallback callback = new AdResultCallback() {
            @Override
            public void onLoadResult(boolean success, AdStyleKeys config) {
                got.set(success + " " + (config == null ? null : config.getAdSubStyleKeyLists()));
            }
        };
        // For a configured location the callback arrives later, so the test waits. Its keys start
        // with the feed-native style.
        ads.fetchAdConfig("screen_native", callback);
        Await.until(() -> got.get() != null);
        assertTrue(got.get(), got.get().startsWith("true [base_feedNative_style#"));
        got.set(null);
        ads.fetchAdConfig("banner_home", callback);
        // Checked without waiting, so an unlisted slot must be answered before fetchAdConfig
        // returns.
        assertEquals("false null", got.get());
    }

    @Test
    public void onlyTheFirstPositivePriceIsKeptAndBannersNever() throws Exception {
        // -1.0 means no price has been saved yet.
        assertEquals(-1.0, ads.getSavedEcpm(), 0);
        ads.saveEcpm(preloadBanner("banner"));
        // A banner key and a key that names no ad both leave the price unset.
        ads.saveEcpm("random_gone");
        assertEquals(-1.0, ads.getSavedEcpm(), 0);
        Events interstitial = new Events();
        ads.preloadInterstitial(activity, "random", "", true, interstitial);
        interstitial.awaitKey();
        // The interstitial's 6.3 is the first positive price, so it is kept. The full-screen load
        // that follows does not replace it.
        assertEquals(6.3, ads.getSavedEcpm(), 0);
        Events fullScreen = new Events();
        ads.preloadFullScreenDefault(activity, "locked_full_video", true, fullScreen);
        fullScreen.awaitKey();
        assertEquals(6.3, ads.getSavedEcpm(), 0);
    }

    @Test
    public void everyErrorPathReachesTheListenerWithTheCodesMessage() throws Exception {
        Context none = null;
        Events e = new Events();
        ads.loadBanner(none, "banner", "", 50, e);
        ads.loadBanner(activity, "banner_home", "", 50, e);
        ads.preloadFullScreenDefault(none, "locked_full_video", true, e);
        ads.preloadFeedTemplateDefault(activity, "home_banner", "", true, e);
        ads.displayPreloadFullScreen(activity, "locked_full_video", "", e);
        // A banner's key passed to displayInterstitial finds no interstitial cache.
        ads.displayInterstitial(activity, "random", preloadBanner("banner"), e);
        ads.displayFeedTemplate(activity, "result_feed_draw", "result_feed_draw_gone", container, e);
        ads.displayFeedNative(activity, "clearafter", "", container, e);
        ads.displayOpenScreen(activity, "splash", "", container, e);
        ads.displayBanner(none, "banner", "", container, e);
        ads.loadInterstitial(null, "random", "", true, e);
        ads.loadOpenScreen(activity, "banner_home", "", true, container, e);
        ads.loadFullScreen(activity, "home_banner", "", true, e);
        ads.loadFeedNative(activity, "banner_home", "", true, e);
        // One line per call, in call order, asserted right after the calls without waiting, so
        // each of these errors is reported before its call returns. The messages must match
        // character for character, including their spaces.
        assertEquals(Arrays.asList(
                "error Banner load activity == null || activity.isFinishing()",
                "error Banner load banner_home No locationCode",
                "error Preload full scree context == null ",
                "error No locationCode",
                "error Display preload full screen without corresponding cache locked_full_video",
                "error Interstitial No Cache",
                "error feed template （No cache or cache key is empty） adModel is null",
                "error FeedNative Cache is empty",
                "error Open screen data is empty",
                "error Banner context == null ",
                "error loading interstitial activity == null || activity.isFinishing()",
                "error loading screen No locationCode",
                "error load full screen locationCode is null",
                "error FeedNative load banner_home No locationCode"), e.seen);

        Events sdk = new Events();
        ads.preloadInterstitial(activity, "banner", "", true, sdk);
        assertTrue(sdk.awaitKey().error(), sdk.error().startsWith(" preload Interstitial "));
        assertTrue(EventTracker.getRecords().toString().contains("onAppAdError+Interstitial No Cache"));
    }
}
