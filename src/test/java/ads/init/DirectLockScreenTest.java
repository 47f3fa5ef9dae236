package ads.init;

import static ads.init.AdProbe.request;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bidding.BiddingAdData;
import stubserver.StubServer;
import topon.TopOnBannerAd;

/** Job 5: the direct (BAS) load and the lock-screen load. */
@RunWith(RobolectricTestRunner.class)
public class DirectLockScreenTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void theDirectLoadHandsOnTheBestBasSourceOfTheFirstGroupThatHasOne() throws Exception {
        AdProbe direct = new AdProbe();
        AdSdkManager.loadDirect(request("direct_home", null, false), direct);
        // The direct result is three strings: the location code, the cache key (the location, an
        // underscore, then the code id), and the code id of the chosen source, here dh-bas-2.
        assertArrayEquals(new String[]{"direct_home", "direct_home_dh-bas-2", "dh-bas-2"}, direct.await().direct);

        AdProbe none = new AdProbe();
        AdSdkManager.loadDirect(request("fullscreen_main", null, false), none);
        // Fullscreen_main has no source the direct load can use, so it reports no fill instead of
        // a server error.
        assertEquals("ad no filling", none.await().error);
        AdProbe unknown = new AdProbe();
        AdSdkManager.loadDirect(request("no_such_place", null, false), unknown);
        // The server's code and message are wrapped in the "direct req failed: " prefix.
        assertEquals("direct req failed: [code=40004,msg=no ad location no_such_place]", unknown.await().error);
    }

    @Test
    public void theLockScreenLoadFillsWithTheApplicationContextFromTheNextGroup() throws Exception {
        AdProbe lock = new AdProbe();
        AdSdkManager.loadLockScreen(request("lock_screen", null, false), lock);
        // The lock-screen load fills with a TopOn source, and the model cached under the key it
        // returns is a TopOnBannerAd.
        assertEquals("lock_screen_ls-topon-1", lock.await().key);
        BiddingAdData ad = AdSdkManager.getAdModelByKey(lock.key);
        assertTrue(ad instanceof TopOnBannerAd);

        AdProbe wrongType = new AdProbe();
        AdSdkManager.loadLockScreen(request("reward_main", null, false), wrongType);
        // Reward_main resolves, but its sources are not of a type the lock-screen load accepts.
        assertEquals("adSource type error", wrongType.await().error);
        AdProbe unknown = new AdProbe();
        AdSdkManager.loadLockScreen(request("no_such_place", null, false), unknown);
        assertEquals("lock screen req failed: [code=40004,msg=no ad location no_such_place]", unknown.await().error);
    }
}
