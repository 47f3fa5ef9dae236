/*
 * Drives banner ads end to end against a stub server. Banner views are built in a Robolectric
 * activity, then cached, shown and clicked. AdTesting.Recorder collects listener events as lines,
 * and await polls until those lines or the server's request log reach the expected state. setUp
 * clears the request log, so every count is per test. The cases cover two locations at once, a
 * show that is never seen, auto refresh, guard failures, and loading from a bid payload instead of
 * an ad request.
 */
package banner;

import static app.ads.AdTesting.await;
import static app.ads.AdTesting.bodies;
import static app.ads.AdTesting.requestsFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.chartboost_helium.sdk.Banner.BannerSize;
import com.chartboost_helium.sdk.ChartboostBanner;
import com.chartboost_helium.sdk.OooOO0_2;
import com.chartboost_helium.sdk.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import ads.config.SdkConfig;
import app.AppSettings;
import app.ads.AdTesting;
import app.ads.AdTypeTraits;
import app.ads.TimeGate;
import app.network.AdHandler;
import app.network.Reporter;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private static final String GET = "ads/auction/sdk/banner";
    private OooOO0_2 sdk;
    private Activity activity;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        sdk = AdTesting.sdk();
        StubServer.received.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Adding the banner to the activity's content view puts it on screen. A banner left off is
     * never seen, which the timeout test depends on.
     */
    private ChartboostBanner banner(String location, AdTesting.Recorder app, boolean onScreen) {
        ChartboostBanner banner = new ChartboostBanner(activity, location, BannerSize.STANDARD, app);
        if (onScreen) ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner);
        return banner;
    }

    /**
     * Counts exact matches, because a line such as "cached" can be recorded more than once.
     */
    private static long count(AdTesting.Recorder app, String line) {
        return app.lines.stream().filter(line::equals).count();
    }

    @Test
    public void bannersAtTwoLocationsAreCachedShownAndClicked() throws Exception {
        AdTesting.Recorder top = new AdTesting.Recorder();
        AdTesting.Recorder side = new AdTesting.Recorder();
        ChartboostBanner a = banner("top", top, true);
        ChartboostBanner b = banner("side", side, true);
        // Auto refresh is turned off so that each banner loads only once.
        a.setAutomaticallyRefreshesContent(false);
        b.setAutomaticallyRefreshesContent(false);
        a.cache();
        b.cache();
        await(() -> top.has("cached") && side.has("cached"));
        assertTrue(sdk.bannerController.isAdCached("top"));
        // The STANDARD size is sent as 320 by 50 in the ad request for its location.
        JSONObject request = bodies(GET).stream().filter(j -> "top".equals(j.optString("location"))).findFirst().get();
        assertEquals(320, request.getInt("width"));
        assertEquals(50, request.getInt("height"));

        a.show();
        // Showing sends one show request and loads the ad markup into a WebView, which becomes the
        // banner's first child.
        await(() -> top.has("shown") && StubServer.receivedOn("ads/api/show").size() == 1);
        WebView view = (WebView) a.getChildAt(0);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("Top banner top-1"));
        assertEquals("top", bodies("ads/api/show").get(0).getString("location"));
        // The show count is kept under key 2, the same type number that AdTypeTraits is given
        // below. After the show, the ad is no longer cached for that location.
        assertEquals(1, (int) sdk.shows.get(2));
        assertFalse(sdk.bannerController.isAdCached("top"));
        // The click is reported to the top listener only, and the side banner was cached but never
        // shown.
        view.performClick();
        assertTrue(top.has("clicked"));
        assertFalse(side.has("shown"));
    }

    @Test
    public void aShowThatNeverComesUpTimesOutAndDropsTheAd() {
        AdTesting.Recorder app = new AdTesting.Recorder();
        ChartboostBanner a = banner("top", app, false); // not on screen: the user cannot see it
        a.setAutomaticallyRefreshesContent(false);
        a.cache();
        await(() -> app.has("cached"));
        a.show();
        // The off-screen show is tracked with USER_CANCELLATION, while the ad stays cached and no
        // shown event fires.
        await(() -> StubServer.receivedOn("ads/track/sdk").stream().anyMatch(r -> r.body.contains("USER_CANCELLATION")));
        assertTrue(sdk.bannerController.isAdCached("top"));
        assertFalse(app.has("shown"));
        // Advancing the main looper by 5 seconds lets the show time out. The listener then gets
        // show failed INTERNAL and the ad is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(app.has("show failed INTERNAL"));
        await(() -> !sdk.bannerController.isAdCached("top"));
    }

    @Test
    public void autoRefreshLoadsAgainAndShowsAfterTheInterval() {
        AdTesting.Recorder app = new AdTesting.Recorder();
        ChartboostBanner a = banner("top", app, true);
        // Auto refresh is left on, so once the banner is shown it loads again and "cached" is seen
        // twice.
        a.cache();
        await(() -> app.has("cached"));
        a.show();
        await(() -> app.has("shown") && count(app, "cached") == 2);
        // Advancing 30 seconds of main-looper time is expected to show the refreshed ad, which
        // gives a second shown event and a second show request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> count(app, "shown") == 2 && StubServer.receivedOn("ads/api/show").size() == 2);
    }

    @Test
    public void guardsAndRejectionsTellWhy() {
        AdTesting.Recorder app = new AdTesting.Recorder();
        ChartboostBanner a = banner("top", app, true);
        SdkConfig config = sdk.configRef.get();
        // An anonymous SdkConfig subclass switches banners off in its instance initializer. Both
        // cache and show then fail with BANNER_DISABLED, and afterwards the saved config is put
        // back.
        sdk.configRef.set(new SdkConfig(new org.json.JSONObject()) {{ bannerConfig.enabled = false; }});
        a.cache();
        a.show();
        assertEquals("cache failed BANNER_DISABLED", app.lines.get(0));
        assertEquals("show failed BANNER_DISABLED", app.lines.get(1));
        sdk.configRef.set(config);
        // After detachBanner, a cache call reports BANNER_VIEW_IS_DETACHED.
        a.detachBanner();
        a.setListener(app);
        a.cache();
        assertEquals("cache failed BANNER_VIEW_IS_DETACHED", app.lines.get(2));

        banner("", app, true).cache(); // no location
        await(() -> app.has("cache failed INTERNAL") && app.has("cache failed SESSION_NOT_STARTED"));

        AdTesting.Recorder unbound = new AdTesting.Recorder();
        // This manager is built directly with its own recorder and no banner view. Both its cache
        // and its show report SESSION_NOT_STARTED, with null where a location would be.
        AdUnitBannerManager manager = new AdUnitBannerManager(sdk.context, new AdTypeTraits(2, "Banner", GET, "api/show", sdk.configRef, unbound),
                sdk.executor, sdk.adLoader, sdk.fileCache, sdk.dispatcher, sdk.reachability, sdk.requestBody, sdk.configRef, sdk.prefs,
                sdk.clock, sdk.mainHandler, sdk.messages, new Reporter(), sdk.impressions, new AdHandler(), sdk.sessionManager, null, new TimeGate());
        manager.cache("m"); // no banner set
        manager.show("m");
        await(() -> unbound.has("cache failed null SESSION_NOT_STARTED") && unbound.has("show failed null SESSION_NOT_STARTED"));
    }

    @Test
    public void aBidPayloadLoadsWithoutAnAdGetAndLayoutAttributesAreRead() throws Exception {
        // Location and size come from XML attributes, and MEDIUM gives a height of 250.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.location, "side").addAttribute(R.attr.size, "MEDIUM").build();
        ChartboostBanner b = new ChartboostBanner(activity, attrs);
        assertEquals("side", b.getLocation());
        assertEquals(250, b.getBannerHeight());
        AdTesting.Recorder app = new AdTesting.Recorder();
        b.setListener(app);
        // The bid payload is fetched straight from the stub's auction route, the way a bidder
        // would, and then handed to cache(String).
        HttpURLConnection bidder = (HttpURLConnection) new URL(AppSettings.adHost() + "/auction/sdk/banner").openConnection();
        bidder.setDoOutput(true);
        try (OutputStream out = bidder.getOutputStream()) {
            out.write("{\"location\":\"side\"}".getBytes(StandardCharsets.UTF_8));
        }
        String payload = new String(bidder.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        b.cache(payload);
        await(() -> app.has("cached"));
        assertTrue(sdk.bannerController.isAdCached("side"));
        assertEquals(1, requestsFor(GET, "side")); // the bidder's only
        // A payload that is not valid JSON makes the cache fail with INTERNAL.
        b.cache("{not json");
        await(() -> app.has("cache failed INTERNAL"));
    }
}
