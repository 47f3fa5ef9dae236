/*
 * Checks that the application start brings the ad SDK up, and that AdSdkManager's setters and
 * status getters reach the shared SdkConfig. The first test only reads what MainApplication's
 * start left behind under Robolectric. The second clears the static init flags and map and calls
 * initAds itself, so it can watch the Pangle flag turn true only after the main looper runs. The
 * third changes global settings and restores them in a finally block, so later tests still see the
 * start's values.
 */
package ads.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.AppSettings;
import app.MainApplication;
import app.config3.AppConfig;
import app.config3.SdkConfig;
import stubserver.StubServer;

/** Jobs 1 and 2 of the ad SDK: its start from MainApplication, its settings and status. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkStartTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void theStartInitsTheSdkAndBothNetworksFromTheSettings() {
        // Neither flag is read after idling the looper, so both must already be set when the test
        // begins.
        assertTrue(AdSdkManager.isTopOnInitialized());
        assertTrue(AdSdkManager.isPangleInitialized());
        // The init map is keyed by network name, "TopOn" and "tt_pangle", and each key maps to
        // that network's app id from AppSettings.
        assertEquals(AppSettings.TOPON_APP_ID, AdSdkManager.getInitMap().get("TopOn"));
        assertEquals(AppSettings.PANGLE_APP_ID, AdSdkManager.getInitMap().get("tt_pangle"));
        // The start log must contain the map's toString exactly, so the map has to render the same
        // way when it is logged and when it is read here.
        assertTrue(MainApplication.startLog.contains("ad networks: " + AdSdkManager.getInitMap()));
        assertEquals(AppSettings.adHostUrl(), SdkConfig.INSTANCE.getHostUrl());
        assertEquals(AppSettings.APP_CODE, SdkConfig.INSTANCE.getAppSysName());
        assertTrue(AdSdkManager.isCustomEnabledFlag());
    }

    @Test
    public void anEmptyAppKeySkipsTopOnAndPangleStartsOnItsOwnCallback() {
        // Resets both flags and drops the result map so that initAds starts from nothing.
        // getInitMap still answers after the map is set to null, as the get calls below show.
        AdSdkManager.topOnInitialized = false;
        AdSdkManager.pangleInitialized = false;
        AdSdkManager.initResults = null;
        // The config carries only an app id and no TopOn app key, so TopOn is skipped and only
        // Pangle is started.
        AdSdkManager.initAds(new AppConfig.Builder().setAppId("pangle-only").build());
        assertFalse(AdSdkManager.isTopOnInitialized());
        assertNull(AdSdkManager.getInitMap().get("TopOn"));
        // Pangle is not marked as started until its callback runs on the main looper. The callback
        // only runs once idle() drains the posted work, and only then do the flag and the map
        // entry appear.
        assertFalse(AdSdkManager.isPangleInitialized());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdSdkManager.isPangleInitialized());
        assertEquals("pangle-only", AdSdkManager.getInitMap().get("tt_pangle"));
    }

    @Test
    public void settingsReachTheSdkConfigAndTheStatusGetters() {
        try {
            AdSdkManager.setDebugMode(true);
            // One call to setDebugMode turns on both debug mode and logging.
            assertTrue(AdSdkManager.isDebugMode() && AdSdkManager.isLogEnabled());
            AdSdkManager.setHostUrl("http://host.invalid/ad");
            assertEquals("http://host.invalid/ad", SdkConfig.INSTANCE.getHostUrl());
            AdSdkManager.setBlockedEvents(Arrays.asList("ad_show"));
            // The blocked events land in SdkConfig's URL list.
            assertEquals(Arrays.asList("ad_show"), SdkConfig.INSTANCE.getUrlList());
            AdSdkManager.setLogTag("tag");
            // The log tag is read back through SdkConfig's package name getter.
            assertEquals("tag", SdkConfig.INSTANCE.getPackageName());
            AdSdkManager.setConfigDebugMode(true);
            assertTrue(SdkConfig.INSTANCE.getDebugMode());
            AdSdkManager.setChannel("other");
            assertEquals("other", SdkConfig.INSTANCE.getAppChannel());
            assertFalse(AdSdkManager.isChannelEmpty());
            assertFalse(AdSdkManager.isAppSysNameEmpty());
            // Compared with SdkConfig's own value instead of a constant, because whether a user id
            // is set depends on what ran earlier in the process.
            assertEquals(SdkConfig.INSTANCE.getUserId().isEmpty(), AdSdkManager.isUserIdEmpty());
            assertTrue(AdSdkManager.getMainHandler().getLooper() == Looper.getMainLooper());
        } finally {
            // Puts back the start's values from AppSettings, and hands null back for the blocked
            // events, so no other test sees these settings.
            AdSdkManager.setDebugMode(false);
            AdSdkManager.setHostUrl(AppSettings.adHostUrl());
            AdSdkManager.setBlockedEvents(null);
            AdSdkManager.setConfigDebugMode(false);
            AdSdkManager.setChannel(AppSettings.CHANNEL);
        }
    }
}
