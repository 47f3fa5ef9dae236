/*
 * Checks how ad.cache.AdCacheManager counts shows per location code against the day and interval
 * limits on the server's location list. It also checks how the preload and show flow of
 * app.adcache.AdManager keeps the facade's value cache filled while those limits allow, and which
 * ad AdLoaderController hands to the lock screen. Each test begins from Events.startFresh and a
 * cleared RemoteConfigLoader, so the cap store reads this test's storage. Each test ends by
 * forgetting the session and dropping the won bids kept for the two slots the tests load.
 * Time-based limits are crossed by idling the main looper instead of waiting.
 */
package app.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import ad.AdLoaderController;
import ad.cache.AdCacheManager;
import adkey.AdKeyHelper;
import app.StartSupport;
import app.config.EventTracker;
import app.config.SessionManager;
import app.devinfo.RequestCallback;
import app.config3.SdkConfig;
import app.devinfo.DeviceInfoStore;
import app.remote.RemoteConfigLoader;
import fd.UpdateResponse;
import gm.AdData;
import pg.CacheItem;
import stubserver.StubServer;
import testutil.Await;

/**
 * The show caps of ad.cache.AdCacheManager on the server's location list ("advalue": 2 shows a
 * day; "clearafter": 60 s between shows; the notice "notice_img": 1 a day), the show-and-refill
 * flow of app.adcache.AdManager on them, and the lock-screen loader.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowCapsTest {
    /**
     * Taken in settle after startFresh, so it is the store built for this test; tests that null
     * AdCacheManager.instance must read through getInstance again.
     */
    private AdCacheManager caps;

    /**
     * One stub server serves the whole class; every login, rules call and location sync in these
     * tests goes to it.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void settle() throws Exception {
        Events.startFresh("u-caps");
        // Nulling the singleton by reflection makes the next use load remote config anew, not
        // reuse what an earlier test left.
        StartSupport.field(RemoteConfigLoader.class, "instance").set(null, null);
        caps = AdCacheManager.getInstance();
    }

    @After
    public void forget() throws Exception {
        StartSupport.forget();
        // Preloads and the lock-screen loader leave won bids under these built keys; without
        // removing them the next test would find a bid already won.
        cache.AdCacheManager.INSTANCE.removeBiddingInfo(AdKeyHelper.INSTANCE.buildKey("screen_native"));
        cache.AdCacheManager.INSTANCE.removeBiddingInfo(AdKeyHelper.INSTANCE.buildKey("locked_full_video"));
    }

    private static void pass(int seconds) {
        // Moves the main looper's clock on by the given seconds, which the show caps in these
        // tests treat as time gone by.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void showsCountAgainstTheDayLimitAndAreKept() {
        assertTrue(caps.canShow("advalue"));
        // Two shows recorded back to back count once, as the next assert shows: the second falls
        // inside a short window after the first.
        caps.recordShow("advalue");
        caps.recordShow("advalue");
        assertEquals(1, caps.getCacheItem("advalue").getTotalShowCount());
        // After 4 seconds the third record counts, so the hour count reaches 2, the day limit of
        // "advalue", and both showing and preloading are refused.
        pass(4);
        caps.recordShow("advalue");
        assertEquals(2, caps.getCacheItem("advalue").getHourShowConut());
        assertFalse(caps.canShow("advalue"));
        assertFalse(caps.canPreload("advalue"));
        // "banner" has its own entry, so the limit reached on "advalue" does not touch it.
        assertTrue(caps.canShow("banner"));

        // A new instance reads the counts back from storage, so show counts outlive the object.
        AdCacheManager.instance = null;
        assertEquals(2, AdCacheManager.getInstance().getCacheItem("advalue").getTotalShowCount());
    }

    @Test
    public void intervalsHoldShowsAndEcpmPreloads() {
        assertTrue(caps.canPreload("clearafter"));
        // An ecpm change holds preloads for the slot's 60 s interval, just as a show holds the
        // next show.
        caps.markEcpmChanged("clearafter");
        assertFalse(caps.canPreload("clearafter"));
        caps.recordShow("clearafter");
        assertFalse(caps.canShow("clearafter"));
        CacheItem item = caps.getCacheItem("clearafter");
        // Backdating both times by 61 s, one second past the interval, opens preloading and
        // showing again.
        long minuteAgo = System.currentTimeMillis() - 61000;
        item.setLastShowTime(minuteAgo);
        item.setLastEcpmTime(minuteAgo);
        assertTrue(caps.canPreload("clearafter"));
        assertTrue(caps.canShow("clearafter"));
    }

    @Test
    public void noShowWithoutAKeyAUserTheDeviceValuesOrAListedSlot() {
        // An empty key and codes the location list does not hold are refused; recording a show on
        // an unlisted code must not throw.
        assertFalse(caps.canShow(""));
        assertFalse(caps.canShow("banner_home"));
        assertFalse(caps.canShow("home_banner"));
        assertNull(caps.getCacheItem("home_banner"));
        caps.recordShow("banner_home");
        assertFalse(caps.canPreload(""));
        // Removing the stored channel alone refuses both showing and preloading; saveChannel puts
        // it back before the empty user id is tried.
        DeviceInfoStore.getMmkv().edit().remove("channel").apply();
        assertFalse(caps.canShow("banner"));
        assertFalse(caps.canPreload("banner"));
        DeviceInfoStore.saveChannel();
        DeviceInfoStore.setUserId("");
        assertFalse(caps.canShow("banner"));
        assertFalse(caps.canPreload("banner"));
    }

    @Test
    public void aMissingSdkUserReloadsTheSettingsWhoseNoticesAreCapped() throws Exception {
        // With the SDK's user id empty, a lookup still answers for "banner" but starts a new login
        // and settings load in the background.
        SdkConfig.INSTANCE.setUserId("");
        int logins = StubServer.receivedOn("user/login").size();
        // The notice is removed first so its return can only come from the reload this test
        // starts.
        caps.entries.remove("notice_img"); // a notice that an earlier test synced
        assertNull(caps.getCacheItem("notice_img"));
        assertTrue(caps.canShow("banner"));
        Await.until(() -> caps.getCacheItem("notice_img") != null);
        assertTrue(StubServer.receivedOn("user/login").size() > logins);
        assertEquals(1, caps.getCacheItem("notice_img").getNoticeResponse().getShowUpperDayLimit());
        assertTrue(caps.canShow("notice_img"));
        caps.recordShow("notice_img");
        assertFalse(caps.canShow("notice_img"));
        // Forcing a location sync must keep the notice's show count at 1 rather than rebuild the
        // entry at zero.
        AdCacheManager.locationsSynced = false; // the next lookup syncs the locations again
        caps.getCacheItem("banner");
        assertEquals(1, caps.getCacheItem("notice_img").getTotalShowCount());
    }

    @Test
    public void preloadAdFillsTheSlotAndShowCachedAdShowsAndRefillsItWhileTheCapsAllow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = Events.content(activity);
        AdManager facade = AdManager.getInstance();
        app.adcache.AdManager flow = app.adcache.AdManager.INSTANCE;
        flow.preloadAd("advalue", activity);
        // Preloading fills the facade's value cache for the slot asynchronously, so the test waits
        // for a non-empty value before reading it.
        Await.until(() -> !facade.getCachedValue("advalue").isEmpty());
        assertEquals("advalue_m8-av-topon", facade.getCachedValue("advalue"));

        // A show puts one ad view into the activity's content; clicking and closing it records the
        // show and starts a refill.
        flow.showCachedAd("advalue", activity, true);
        assertEquals(1, content.getChildCount());
        Events.clickAndClose(content);
        assertEquals(1, caps.getCacheItem("advalue").getTotalShowCount());
        Await.until(() -> !facade.getCachedValue("advalue").isEmpty());
        // The pause lets the second show count separately, as in the first test; it brings the
        // total to the day limit of 2.
        pass(4);
        flow.showCachedAd("advalue", activity, false);
        Events.clickAndClose(content);
        assertEquals(2, caps.getCacheItem("advalue").getTotalShowCount());
        pass(4);
        // With the cap reached no refill happens, so the cached value stays empty and the next
        // show adds no view.
        assertEquals("", facade.getCachedValue("advalue"));
        flow.showCachedAd("advalue", activity, false);
        assertEquals(0, content.getChildCount());
        // The tracker logs a page show as cache when an ad was waiting and nocache when none was.
        String records = EventTracker.getRecords().toString();
        assertTrue(records.contains("d_ad_page_show_advalue_cache"));
        assertTrue(records.contains("d_ad_page_show_advalue_nocache"));

        flow.preloadAd("locked_full_video", activity);
        Await.until(() -> !facade.getCachedValue("locked_full_video").isEmpty());
        // For this slot the cached value is the built bid key itself; the won bid is used up by
        // one show, and a refill must arrive before a second show can add a view.
        assertEquals(AdKeyHelper.INSTANCE.buildKey("locked_full_video"), facade.getCachedValue("locked_full_video"));
        flow.showCachedAd("locked_full_video", activity, true); // the won bid, used up once shown
        Events.clickAndClose(content);
        Await.until(() -> !facade.getCachedValue("locked_full_video").isEmpty());
        flow.showCachedAd("locked_full_video", activity, true);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void lockScreenLoaderHandsOnTheWonBidElseTheFirstSubStylesAd() throws Exception {
        AtomicReference<AdData> got = new AtomicReference<>();
        RequestCallback<AdData> callback = new RequestCallback<AdData>() {
            @Override
            public void onSuccess(AdData result) {
                got.set(result);
            }

            @Override
            public void onFailure(String msg) {
            }
        };
        // With bidding on, the loader returns the won bid stored under the built "screen_native"
        // key, typed FEED_NATIVE.
        new AdLoaderController().loadLsAd(callback);
        Await.until(() -> got.get() != null);
        assertEquals(AdKeyHelper.INSTANCE.buildKey("screen_native"), got.get().getCacheKey());
        assertEquals("FEED_NATIVE", got.get().getAdType());

        // Turning off biddingSwitch on every location by reflection makes the loader fall back to
        // a non-bid ad, whose cache key starts with the slot code and a sub-style part.
        for (UpdateResponse.LocationInfoEntity location : SessionManager.getInstance().getLocationInfoList()) {
            StartSupport.field(UpdateResponse.LocationInfoEntity.class, "biddingSwitch").set(location, false);
        }
        got.set(null);
        new AdLoaderController().loadLsAd(callback);
        Await.until(() -> got.get() != null);
        assertTrue(got.get().getCacheKey(), got.get().getCacheKey().startsWith("screen_native_sn-"));
        assertEquals("FEED_NATIVE screen_native", got.get().getAdType() + " " + got.get().getAdLocationCode());
    }
}
