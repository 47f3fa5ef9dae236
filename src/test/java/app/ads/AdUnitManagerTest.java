/*
 * Runs cache (3) and show (4) tasks on the started SDK's interstitial AdUnitManager against the
 * stub server. It then checks the Recorder's callback lines, the request bodies the server got,
 * and manager state such as retryCounts, retryTimes and the stored AdRequest. setUp clears the
 * server's received list, so request counts cover only the current test. closeVisible closes any
 * interstitial left on screen so the next test's show is not refused. Reads of the manager's retry
 * maps are done inside synchronized (manager).
 */
package app.ads;

import static app.ads.AdTesting.await;
import static app.ads.AdTesting.bodies;
import static app.ads.AdTesting.requestsFor;
import static app.ads.AdTesting.run;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.chartboost_helium.sdk.Model.OooO00o_2;
import com.chartboost_helium.sdk.OooOO0O_2;
import com.chartboost_helium.sdk.OooOO0_2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import ads.config.SdkConfig;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdUnitManagerTest {
    /**
     * Path of the interstitial get request that each cache task sends.
     */
    private static final String GET = "ads/webview/v2/interstitial/get";
    private OooOO0_2 sdk;
    private AdUnitManager manager;
    /**
     * Set as the SDK delegate in setUp, so every callback for the manager ends up in its lines.
     */
    private final AdTesting.Recorder app = new AdTesting.Recorder();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        sdk = AdTesting.sdk();
        sdk.setDelegate(app);
        manager = sdk.interstitial;
        // Cleared after the SDK is ready, so requests from start-up are not counted.
        StubServer.received.clear();
    }

    @After
    public void closeVisible() {
        OooO00o_2 visible = OooO00o_2.visibleInterstitial();
        if (visible != null) visible.close();
    }

    /**
     * Queues a cache task per location, then waits until every location has its "cached
     * <location>" line, whatever order they finish in.
     */
    private void cache(String... locations) {
        for (String location : locations) run(manager, 3, location);
        await(() -> {
            for (String location : locations) if (!app.has("cached " + location)) return false;
            return true;
        });
    }

    @Test
    public void cachesAnAdForEachLocationWithItsAssets() throws Exception {
        cache("home", "level");
        assertEquals("home", manager.getReadyAdData("home").adId);
        assertTrue(manager.getReadyAdData("level").bodyAsset.resolve(sdk.fileCache.getDirectory().directory).exists());
        // The second get body is expected to be the one for level, which was queued after home.
        JSONObject body = bodies(GET).get(1);
        assertTrue(body.getBoolean("cache") && body.getString("location").equals("level"));
        assertEquals(OooOO0_2.VERSION, body.getJSONObject("sdk").getString("version"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), body.getJSONObject("app").getString("bundle"));
        // The tracking event is sent asynchronously, so it is awaited rather than read at once.
        await(() -> StubServer.receivedOn("ads/track/sdk").stream().anyMatch(r -> r.body.contains("cache_start")));
    }

    @Test
    public void cacheErrorsAreReportedAndTheLocationBacksOff() throws Exception {
        // The empty location sends no request, stores no AdRequest and produces no callback line.
        run(manager, 3, "");
        run(manager, 3, "broken"); // a reply without "creative"
        run(manager, 3, "nowhere"); // no ad
        run(manager, 3, "lost"); // an asset the server does not have
        await(() -> app.has("cache failed broken INTERNAL") && app.has("cache failed nowhere NO_AD_FOUND")
                && app.has("cache failed lost ASSET_DOWNLOAD_FAILURE"));
        assertEquals(0, requestsFor(GET, ""));
        synchronized (manager) {
            assertNull(manager.getAdRequest(""));
            for (String location : new String[]{"broken", "nowhere", "lost"}) {
                // Each failed location has been counted exactly once.
                assertEquals(1, (int) manager.retryCounts.get(location));
            }
        }
        OooOO0O_2.OooOOOO = false; // the first session blocks interstitials: told after a second, nothing asked
        try {
            run(manager, 3, "home");
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the three earlier failure lines exist: home's failure has not been delivered
            // yet.
            assertEquals(3, app.lines.size());
            // Advancing the looper clock by one second delivers the delayed failure as the fourth
            // line.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("cache failed home INTERNAL", app.lines.get(3));
            assertEquals(0, requestsFor(GET, "home"));
        } finally {
            // Restored in finally so later tests are not blocked.
            OooOO0O_2.OooOOOO = true;
        }
    }

    @Test
    public void backoffDoublesUpToItsCapAndTheWakeupRetries() throws Exception {
        SdkConfig config = sdk.configRef.get();
        synchronized (manager) {
            AdRequest request = new AdRequest(99, "x", 0);
            // The exponents are the ones the test expects for four calls in a row: two doublings,
            // then held at the cap.
            for (int exponent : new int[]{0, 1, 2, 2}) {
                manager.applyBackoff(request);
                // Nanoseconds left until the retry time stored for "x", measured on the manager's
                // own clock.
                long left = manager.retryTimes.get("x") - manager.clock.now();
                long expected = TimeUnit.MILLISECONDS.toNanos(config.getAdRetryBaseMs << exponent);
                // The window allows up to 50 ms to pass between applyBackoff and the check; for a
                // base of b ms and exponent 2, the remaining time must fall just under 4b.
                assertTrue(left <= expected && left > expected - TimeUnit.MILLISECONDS.toNanos(50));
            }
            assertEquals(config.getAdRetryMaxBackoffExponent + 1, (int) manager.retryCounts.get("x"));
        }
        run(manager, 3, "nowhere");
        await(() -> app.has("cache failed nowhere NO_AD_FOUND"));
        // Time of the first failure, used to show that the second request waited.
        long failed = System.currentTimeMillis();
        run(manager, 3, "nowhere"); // waits for its retry time, then the wakeup sends it
        await(() -> app.lines.size() == 2);
        // At least 900 ms passed, so the second request was held until its retry time and then
        // sent by the wakeup.
        assertTrue(System.currentTimeMillis() - failed >= 900);
        assertEquals(2, requestsFor(GET, "nowhere"));
        synchronized (manager) {
            // The second failure raised the count for nowhere from 1 to 2.
            assertEquals(2, (int) manager.retryCounts.get("nowhere"));
        }
    }

    @Test
    public void showsACachedAdAndSendsTheImpression() throws Exception {
        cache("home");
        run(manager, 4, "home");
        await(() -> app.has("shown home") && StubServer.receivedOn("ads/api/show").size() == 1);
        OooO00o_2 impression = OooO00o_2.visibleInterstitial();
        // The rendered page has the template placeholders filled in, and "video false" marks an ad
        // shown without a video.
        assertTrue(impression.html.contains("logo.png\"><h1>Play now</h1><p>home-1 video false"));
        JSONObject event = bodies("ads/api/show").get(0);
        assertEquals("home home", event.getString("ad_id") + " " + event.getString("location"));
        // Once the ad is shown, its request is removed from the manager.
        assertNull(manager.getAdRequest("home"));
        assertEquals(1, sdk.sessionManager.getImpressionCount(0));
    }

    @Test
    public void showErrorsKeepOrDropTheAd() throws Exception {
        cache("home", "level", "odd");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the show fails with INTERNET_UNAVAILABLE and the cached ad is
        // kept.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        run(manager, 4, "home");
        await(() -> app.has("show failed home INTERNET_UNAVAILABLE"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertNotNull(manager.getReadyAdData("home"));

        run(manager, 4, "home");
        await(() -> app.has("shown home"));
        run(manager, 4, "level"); // another interstitial is on screen
        await(() -> app.has("show failed level INTERNAL"));
        // Showing over another interstitial fails, but the level request is kept, in state 6.
        await(() -> manager.getAdRequest("level").state == 6);

        run(manager, 4, "odd"); // its template has a placeholder without a value
        await(() -> app.has("show failed odd INTERNAL"));
        // A template placeholder without a value fails the show and drops the request.
        await(() -> manager.getAdRequest("odd") == null);

        OooO00o_2.visibleInterstitial().close();
        // Deleting the logo asset makes the next show fail with NO_CACHED_AD, and the request is
        // dropped.
        manager.getReadyAdData("level").elements.get("{% logo %}").resolve(sdk.fileCache.getDirectory().directory).delete();
        run(manager, 4, "level");
        await(() -> app.has("show failed level NO_CACHED_AD"));
        assertNull(manager.getAdRequest("level"));
    }

    @Test
    public void aVideoAdIsShownOnceItsVideoIsReadyAndClosingTrimsTheVideoCache() throws Exception {
        cache("video");
        String slug = manager.getReadyAdData("video").slug;
        // The video file is named by the ad's slug and arrives after the cached callback, so it is
        // awaited.
        File video = new File(sdk.fileCache.videosDirectory(), slug);
        await(video::exists);
        run(manager, 4, "video");
        await(() -> app.has("shown video"));
        assertTrue(OooO00o_2.visibleInterstitial().html.contains("video true"));
        File other = new File(sdk.fileCache.videosDirectory(), "other.mp4");
        Files.write(other.toPath(), new byte[30]); // the cache is now over its 60 bytes
        // Closing trims the over-full video cache, deleting this ad's video, and leaves no video
        // request pending for the slug.
        OooO00o_2.visibleInterstitial().close();
        await(() -> !video.exists());
        assertFalse(sdk.videoRepository.isVideoRequestPending(slug));
        other.delete();
    }

    @Test
    public void withoutWebViewAdsTheManagerStillServesTheNextLocation() throws Exception {
        // Replaces the active configuration with one where web-view ads are disabled.
        sdk.configRef.set(new SdkConfig(new JSONObject("{\"webview\":{\"enabled\":false}}")));
        run(manager, 3, "home");
        run(manager, 3, "level");
        // Both locations still send a get request; home then fails with INTERNAL while the manager
        // goes on to serve level.
        await(() -> StubServer.receivedOn(GET).size() == 2 && app.has("cache failed home INTERNAL"));
        assertEquals(1, requestsFor(GET, "level"));
    }
}
