/*
 * Checks the start-up switches of FeatureGate, the per-app gate-keeper registry and the event
 * tracker. Before each test, two private static flags of FeatureGate are reset by reflection, so
 * every test starts with the gate neither initialized nor asked to start. The tests rely on call
 * order: initAll and initSdk alone leave the gate off. initSession turns it on and sets the
 * default app id, which registry calls without an app name fall back to.
 */
package app.init

import app.AppSettings
import app.StartSupport
import app.config.EventTracker
import app.devinfo.DeviceInfoStore
import app.feature.FeatureGate
import app.net.AppConstants.AppInfo
import dispatch.Dispatcher
import gatekeeper.GateKeeper
import gatekeeper.GateKeeperRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkSwitchesTest {
    @Before
    fun settle() {
        StartSupport.field(FeatureGate::class.java, "initialized").set(null, false)
        StartSupport.field(FeatureGate::class.java, "initRequested").set(null, false)
    }

    @Test
    fun initAllHoldsTheSdkUntilInitSessionStartsItWithKeyAndChannel() {
        InitHelper.initAll()
        FeatureGate.initSdk()
        assertFalse(FeatureGate.isInitialized())
        // The in-memory adid is cleared and a new one stored, so the adid attached to events after
        // initSession is expected to be adid-1.
        AppInfo.adid = ""
        DeviceInfoStore.setAdid("adid-1")

        InitHelper.initSession()
        assertTrue(FeatureGate.isInitialized())
        assertEquals(AppSettings.APP_KEY, FeatureGate.getDefaultAppId())
        // e1 is sent with the adid attached. Once the host fallback switch is off, e2 goes without
        // it, and after the TCF switch is off e3 is not among the sent events. The first of the
        // three expected entries has an empty name and carries the adid. flush runs before the
        // list is read.
        EventTracker.logEvent("e1", "v")
        FeatureGate.setAdjustSdkHostFallback(false)
        EventTracker.logEvent("e2")
        FeatureGate.setTcfSdkEn(false)
        EventTracker.logEvent("e3")
        Dispatcher.flush()
        assertEquals(listOf(" adid=adid-1", "e1=v adid=adid-1", "e2"), FeatureGate.getSentEvents().takeLast(3))
    }

    @Test
    fun gateKeepersAreKeptPerAppWithDefaultsForMissingOnes() {
        InitHelper.initSession()
        val registry = GateKeeperRegistry()
        // Calls without an app name go to the default app set by initSession, which is why reading
        // under APP_KEY finds the same gate keeper.
        registry.setGateKeeper(name = "a", value = true)
        registry.putGateKeeper(gateKeeper = GateKeeper("b", false))
        // The same app is given two entries named a, and only the later one, with true, is kept.
        registry.setGateKeepers("other", listOf(GateKeeper("a", false), GateKeeper("a", true)))
        assertTrue(registry.getGateKeeperValue(AppSettings.APP_KEY, "a", false))
        assertFalse(registry.getGateKeeperValue(name = "b", defaultValue = true))
        assertTrue(registry.getGateKeeperValue(name = "missing", defaultValue = true))
        assertEquals(listOf(GateKeeper("a", true)), registry.getGateKeepers("other"))
        // removeApp without an argument removes only the default app, so the other app's gate
        // keepers stay readable.
        registry.removeApp()
        assertNull(registry.findGateKeeper(name = "a"))
        assertNull(registry.getGateKeepers())
        assertTrue(registry.getGateKeeperValue("other", "a", false))
    }

    @Test
    fun eventTrackerRecordsWhatItIsGivenAndStartsASessionAtStartup() {
        EventTracker.logEvent("a")
        EventTracker.logEventWithValue("b", "1")
        EventTracker.logWarning("w", "x")
        EventTracker.logError("boom")
        EventTracker.trackEvent("t")
        assertEquals(listOf("event a", "event b=1", "warning w=x", "error boom", "event t"),
            EventTracker.getRecords().takeLast(5))
        // With an empty session id, initTracking creates one and a second call keeps it. Only
        // trackStartup replaces it, and it also records app_start.
        AppInfo.sessionId = ""
        EventTracker.initTracking()
        val session = DeviceInfoStore.getSessionId()
        assertFalse(session.isEmpty())
        EventTracker.initTracking()
        assertEquals(session, DeviceInfoStore.getSessionId())
        EventTracker.trackStartup()
        assertNotEquals(session, DeviceInfoStore.getSessionId())
        assertEquals("event app_start", EventTracker.getRecords().last())
    }
}
