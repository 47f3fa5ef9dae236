/*
 * Loads each ad format through AdSdkManager's public calls against a stub server started once for
 * the class. It then fetches the loaded ad by its key and replays the user's touches on it. Each
 * load gets its own AdProbe, whose key, error and event list are compared with what the stub
 * serves for the location. Other tests cover a network that was not started, server errors for
 * unknown locations, cache reuse without a second server request, and the queries that answer from
 * cached ads.
 */
package ads.init;

import static ads.init.AdProbe.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import ads.listener.AdLoadListener;
import app.model.AdStyleKeys;
import bidding.BiddingAdData;
import ja.InterstitialAd;
import pangle.PangleAdData;
import pangle.PangleRewardAd;
import sa.FullScreenAd;
import stubserver.StubServer;
import testutil.Await;
import xn.ConfigRequest;

/** Job 3 (per-format loads through AdSdkManager, as its callers use it) and job 6 (cached-ad queries). */
@RunWith(RobolectricTestRunner.class)
public class AdSdkLoadTest {
    /**
     * One stub server serves every test in the class, so counts of received requests grow across
     * tests.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void fullScreenVideoLoadsCachesAndShowsItselfOverTheActivity() throws Exception {
        Activity activity = AdProbe.activity();
        AdProbe load = new AdProbe();
        AdSdkManager.showFullScreenVideo(activity, request("fullscreen_main", null, false), load);
        // The key is the location code, an underscore and the code of the source that filled.
        assertEquals("fullscreen_main_fs-pangle-1", load.await().key);
        FullScreenAd ad = AdSdkManager.getAdModelByKey(load.key);
        assertTrue(ad instanceof PangleAdData);
        // The stub serves this source with an ecpm that must come out as exactly 8.0.
        assertEquals(8.0, ad.getBiddingEcpmLevel(), 0);

        AdProbe shown = new AdProbe();
        ad.setAdInteractionListener(shown);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ad.show(activity);
        // The ad adds its view to the activity's content, so the last child is the shown ad.
        AdProbe.clickAndClose(AdProbe.lastChild(content));
        assertEquals(Arrays.asList("show", "click", "close"), shown.events);
        // Closing removes the ad's view from the content again.
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void interstitialRewardedAndSplashLoadThroughTheirAdSdkManagerCalls() throws Exception {
        Activity activity = AdProbe.activity();
        AdProbe interstitial = new AdProbe();
        AdSdkManager.showInterstitial(activity, request("interstitial_main", null, false), interstitial);
        assertTrue(Arrays.asList("interstitial_main_is-topon-1", "interstitial_main_is-pangle-1")
                .contains(interstitial.await().key));
        InterstitialAd shownAd = AdSdkManager.getAdModelByKey(interstitial.key);
        AdProbe shown = new AdProbe();
        shownAd.setAdInteractionListener(shown);
        shownAd.show(activity);
        // No touch is played on the interstitial, so only the show event is expected.
        assertEquals(Arrays.asList("show"), shown.events);

        AdProbe reward = new AdProbe();
        AdSdkManager.showRewardedVideo(activity, request("reward_main", null, false), reward);
        assertEquals("reward_main_rw-pangle-1", reward.await().key);
        PangleRewardAd rewardAd = AdSdkManager.getAdModelByKey(reward.key);
        AdProbe earned = new AdProbe();
        rewardAd.setAdInteractionListener(earned);
        rewardAd.show(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdProbe.clickAndClose(AdProbe.lastChild(content));
        // The reward event must come after the click and before the close.
        assertEquals(Arrays.asList("show", "click", "reward", "close"), earned.events);

        AdProbe splash = new AdProbe();
        AdSdkManager.showSplash(activity, request("splash_home", null, false), splash);
        assertTrue(splash.await().key.startsWith("splash_home_sh-"));
        BiddingAdData splashAd = AdSdkManager.getAdModelByKey(splash.key);
        FrameLayout container = new FrameLayout(activity);
        content.addView(container);
        AdProbe splashShown = new AdProbe();
        splashAd.setAdInteractionListener(splashShown);
        // The splash is shown into a container added to the activity's content, not into the
        // content itself.
        splashAd.show(activity, container);
        assertEquals(Arrays.asList("show"), splashShown.events);
    }

    @Test
    public void bannerFeedNativeAndFeedDrawLoadThroughTheirAdSdkManagerCalls() throws Exception {
        Activity activity = AdProbe.activity();
        AdProbe banner = new AdProbe();
        AdSdkManager.showBanner(activity, request("detail_banner", null, false), banner);
        assertTrue(banner.await().key.startsWith("detail_banner_b-"));
        AdProbe feedNative = new AdProbe();
        AdSdkManager.loadFeedNative(activity, request("feed_native_list", null, false), feedNative);
        assertTrue(feedNative.await().key.startsWith("feed_native_list_fn-"));
        AdProbe feedDraw = new AdProbe();
        AdSdkManager.showFeedDraw(activity, request("feed_draw_main", null, false), feedDraw);
        assertTrue(feedDraw.await().key.startsWith("feed_draw_main_fd-"));
        for (String key : Arrays.asList(banner.key, feedNative.key, feedDraw.key)) {
            assertTrue(AdSdkManager.<BiddingAdData>getAdModelByKey(key) != null);
        }
    }

    @Test
    public void anUnknownLocationGetsTheServersError() throws Exception {
        AdProbe load = new AdProbe();
        AdSdkManager.loadFullScreenVideo(RuntimeEnvironment.getApplication(), request("no_such_place", null, false), load);
        // The server's 40004 answer is wrapped with the format's own prefix.
        assertEquals("full screen req failed: [code=40004,msg=no ad location no_such_place]", load.await().error);
        AdProbe splash = new AdProbe();
        AdSdkManager.loadSplash(RuntimeEnvironment.getApplication(), request("no_such_place", null, false), splash);
        assertEquals("splash req failed: [code=40004,msg=no ad location no_such_place]", splash.await().error);
    }

    @Test
    public void aNetworkNotStartedCountsAsAFailedSourceAndTheNextGroupFills() throws Exception {
        // The flag is restored in finally so that a failed assertion does not leave the network
        // off for later tests.
        AdSdkManager.pangleInitialized = false;
        try {
            AdProbe load = new AdProbe();
            AdSdkManager.loadFullScreenVideo(RuntimeEnvironment.getApplication(), request("fullscreen_alt", null, false), load);
            // The network source counts as failed, and the group after it is filled by its webapi
            // source.
            assertEquals("fullscreen_alt_fa-webapi-1", load.await().key);
        } finally {
            AdSdkManager.pangleInitialized = true;
        }
    }

    @Test
    public void cachedAdQueriesAndSubStylesAnswerFromTheStoreAndTheServer() throws Exception {
        AdProbe load = new AdProbe();
        AdSdkManager.loadFullScreenVideo(RuntimeEnvironment.getApplication(), request("fullscreen_main", null, false), load);
        String key = load.await().key;
        assertTrue(AdSdkManager.isPlacementReady(key));
        // getAdConfig answers by location code with the key and type of the cached ad.
        assertEquals(key, AdSdkManager.getAdConfig("fullscreen_main").adKey());
        assertEquals("FULL_SCREEN_VIDEO", AdSdkManager.getAdConfig("fullscreen_main").adType());
        // The expected code id "fs-custom-1" is not the code in the loaded key.
        assertEquals("fs-custom-1", AdSdkManager.getSourceInfo("fullscreen_main").getCodeId());
        // An empty or unknown location or key answers false or null rather than throwing.
        assertFalse(AdSdkManager.isAdLoaded(""));
        assertFalse(AdSdkManager.isAdLoaded("no_such_place"));
        assertNull(AdSdkManager.getAdModel("no_such_place"));
        assertNull(AdSdkManager.getAdModelByKey("no_such_place_x"));
        assertFalse(AdSdkManager.isPlacementReady("no_such_place_x"));
        assertNull(AdSdkManager.getSourceInfo("no_such_place"));

        AdProbe again = new AdProbe();
        int asked = StubServer.receivedOn("ad/v1").size();
        AdSdkManager.loadFullScreenVideo(RuntimeEnvironment.getApplication(), request("fullscreen_main", null, false), again);
        // again.key is read without await because a cached ad of the location is reported during
        // the call.
        assertEquals(key, again.key);
        // The count on the ad endpoint is unchanged, so the second load sent no request.
        assertEquals(asked, StubServer.receivedOn("ad/v1").size());

        ConfigRequest config = new ConfigRequest();
        config.setAdLocationCode("fullscreen_main");
        // A one-element array lets the anonymous listener store its result in a local that must
        // stay effectively final.
        AdStyleKeys[] styles = new AdStyleKeys[1];
        AdSdkManager.loadSubStyles(config, new AdLoadListener() {
            @Override
            public void onLoaded(AdStyleKeys keys) {
                styles[0] = keys;
            }

            @Override
            public void onError(String msg) {
            }
        });
        // The sub styles arrive through the listener, so the test polls until the array holds
        // them.
        Await.until(() -> styles[0] != null);
        List<String> keys = styles[0].getAdSubStyleKeyLists();
        // The message shows the full key list if the expected style is missing.
        assertTrue(keys.toString(), keys.contains("random_fullScreen_style#602,603"));
    }
}
