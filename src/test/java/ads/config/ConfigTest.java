/*
 * Checks how three parsers build their values from JSON and the Android context. SdkConfig is
 * built with defaults from an empty object and with overrides from nested parts. WebViewAdUnit is
 * built with its required fields and derived values. RequestBody is built with the device, app and
 * mediation data it gathers. Each case starts from hand-written JSON and is read back through
 * public fields and getters.
 */
package ads.config;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.chartboost_helium.sdk.Networking.h;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import ads.AdInfoProvider;
import ads.BodyInfo;
import app.AppSettings;
import device.AdTracker;
import device.ConnectionSource;
import placement.PlacementInfo;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Test
    public void sdkConfigTakesItsDefaultsAndNestedParts() throws Exception {
        // An empty object must produce every default below, with no exception for the missing
        // keys.
        SdkConfig defaults = new SdkConfig(new JSONObject());
        assertEquals(200, defaults.getAdRetryBaseMs);
        assertEquals(3, defaults.getAdRetryMaxBackoffExponent);
        assertTrue(defaults.webviewEnabled); // the platform is newer than 4.4.2
        assertEquals("webview/v2/interstitial/get", defaults.interstitialUrl);
        assertTrue(defaults.bannerConfig.enabled);
        assertFalse(defaults.tracking.enabled);
        assertEquals(AppSettings.adTrackingEndpoint(), defaults.tracking.endpoint);
        assertEquals(Set.of("us_privacy"), defaults.privacyStandards.standards);
        assertTrue(defaults.trackCritical && !defaults.trackError);
        // The default cap is 50 MiB, that is 50 × 1024 × 1024 = 52,428,800 bytes.
        assertEquals(50L * 1024 * 1024, defaults.videoPreCaching.maxBytes);

        // The webview version "v3" picks the request path, and cacheTTLs is given in seconds.
        SdkConfig config = new SdkConfig(new JSONObject("{\"webview\":{\"version\":\"v3\",\"cacheMaxUnits\":-1,"
                + "\"cacheTTLs\":172800,\"enabled\":false},\"privacyStandards\":[\"gdpr\"],\"bannerEnable\":false,"
                + "\"invalidateFolderList\":[\"a\",\"\"],\"tracking\":{\"enabled\":true,\"endpoint\":\"http://t\"},"
                + "\"videoPreCaching\":{\"maxBytes\":5}}"));
        assertEquals("webview/v3/reward/get", config.rewardUrl);
        // The test expects a cacheMaxUnits of -1 to come out as 10.
        assertEquals(10, config.cacheMaxUnits);
        // 172800 seconds divided by 86400 seconds a day gives the expected 2 days.
        assertEquals(2, config.cacheTtlDays);
        assertFalse(config.webviewEnabled);
        // A listed standard is added to the default one rather than replacing it.
        assertEquals(Set.of("us_privacy", "gdpr"), config.privacyStandards.standards);
        assertFalse(config.bannerConfig.enabled);
        // The empty folder name in the list is dropped.
        assertEquals(List.of("a"), config.invalidateFolderList);
        assertEquals("http://t", config.tracking.endpoint);
        assertEquals(5, config.videoPreCaching.maxBytes);
        // An explicitly empty list, unlike a missing one, leaves no standards at all.
        assertTrue(new SdkConfig(new JSONObject("{\"privacyStandards\":[]}")).privacyStandards.standards.isEmpty());
    }

    /**
     * Builds a fresh unit each call, so a test can remove a field without affecting the next one.
     */
    private static JSONObject unit() throws JSONException {
        // The unit has five elements: an html body, an image and two params with placeholders, and
        // a pre-cached video given without a scheme.
        return new JSONObject("{\"ad_id\":\"a1\",\"cgn\":\"c\",\"creative\":\"cr\",\"link\":\"l\",\"to\":\"t\","
                + "\"events\":{\"click\":[\"u1\"]},\"certification_providers\":[\"p\",\"p\"],"
                + "\"webview\":{\"template\":\"default\",\"elements\":["
                + "{\"name\":\"page.html\",\"type\":\"html\",\"value\":\"http://h/page.html\"},"
                + "{\"name\":\"logo.png\",\"type\":\"images\",\"value\":\"http://h/logo.png\",\"param\":\"{% logo %}\"},"
                + "{\"name\":\"title\",\"type\":\"param\",\"value\":\"Play\",\"param\":\"{% title %}\"},"
                + "{\"name\":\"reward_amount\",\"type\":\"param\",\"value\":\"x\",\"param\":\"{% reward %}\"},"
                + "{\"name\":\"clip\",\"type\":\"preCachedVideo\",\"value\":\"cdn.test/videos/clip.mp4\"}]}}");
    }

    @Test
    public void aWebViewAdUnitNeedsItsFields() throws Exception {
        WebViewAdUnit unit = new WebViewAdUnit(unit());
        assertEquals("page.html", unit.bodyAsset.name);
        assertEquals("Play", unit.params.get("{% title %}"));
        // The reward value "x" is not a number, and the amount is expected to fall back to 0.
        assertEquals(0, unit.rewardAmount);
        assertEquals("http://cdn.test/videos/clip.mp4", unit.preCachedVideo);
        // The slug is the video's path after the host with "/" turned into "_": "videos/clip.mp4"
        // becomes "videos_clip.mp4".
        assertEquals("videos_clip.mp4", unit.slug);
        assertEquals(List.of("u1"), unit.events.get("click"));
        // The two identical providers "p" count as one.
        assertEquals(1, unit.certificationProviders.size());
        for (String field : new String[]{"ad_id", "cgn", "creative", "link", "to", "webview"}) {
            JSONObject json = unit();
            json.remove(field);
            // Each of these top-level fields is required, so removing any one of them makes the
            // constructor throw JSONException.
            assertThrows(field, JSONException.class, () -> new WebViewAdUnit(json));
        }
        JSONObject noTemplate = unit();
        noTemplate.getJSONObject("webview").remove("template");
        assertThrows(JSONException.class, () -> new WebViewAdUnit(noTemplate));
        JSONObject noBody = unit();
        JSONArray elements = noBody.getJSONObject("webview").getJSONArray("elements");
        // Element 0 is the html body, so without it the unit has no body asset and construction
        // fails.
        elements.remove(0);
        assertThrows(RuntimeException.class, () -> new WebViewAdUnit(noBody));
    }

    @Test
    public void theRequestBodyCarriesTheDeviceTheAppAndTheMediation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This setting turns on the limited-tracking flag checked below.
        Settings.Secure.putInt(app.getContentResolver(), "limit_ad_tracking", 1);
        AtomicReference<SdkConfig> config = new AtomicReference<>(new SdkConfig(new JSONObject()));
        // The body-info lambda supplies the body id and the mediation version, and
        // PlacementInfo(2) supplies the ad type.
        RequestBody body = new RequestBody(app, "9.0", new ConnectionSource(), new h(app), config,
                app.getSharedPreferences("t", Context.MODE_PRIVATE), new AdTracker(), context -> new BodyInfo("Helium", "2.8"),
                new PlacementInfo(2), new AdInfoProvider(5, 30, new JSONObject(), List.of()));
        assertEquals("8.3.1", body.sdkBuild);
        assertEquals(app.getPackageName(), body.bundleId);
        assertEquals("Helium", body.bodyId);
        assertEquals("2.8", body.extras.getString("mediation_version"));
        assertTrue(body.isLimitTrackingEnabled && body.isTrackingLimited());
        assertEquals(2, body.getAdType());
        assertTrue(body.getScreenInfo().realWidth > 0);
        // With no body-info provider and no placement info, the body falls back to an empty id,
        // empty extras and an ad type of -1.
        RequestBody plain = new RequestBody(app, "9.0", new ConnectionSource(), new h(app), config,
                app.getSharedPreferences("t", Context.MODE_PRIVATE), new AdTracker(), null, null,
                new AdInfoProvider(0, 0, new JSONObject(), List.of()));
        assertEquals("", plain.bodyId);
        assertEquals(0, plain.extras.length());
        assertEquals(-1, plain.getAdType());
    }
}
