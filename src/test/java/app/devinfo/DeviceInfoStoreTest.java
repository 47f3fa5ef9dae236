/*
 * Tests the device-info store and the key-value helpers under Robolectric. Values are saved
 * through DeviceInfoStore and read back both from the MMKV instance that MmkvFactory returns and
 * through the store's getters. The three helper classes are checked to read each other's writes.
 */
package app.devinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppSettings;
import app.monitor.KvStorage;
import app.monitor.MmkvFactory;
import app.monitor.SharedPrefsUtil;
import app.net.AppConstants.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoStoreTest {

    @Test
    public void deviceValuesAreSavedWithTheirDefaultsAndIdsAreWrittenOnce() {
        // Clearing the in-memory fields first makes saveAll fall back to defaults, such as the
        // configured channel and the default Android id.
        AppInfo.androidId = AppInfo.channel = AppInfo.adid = AppInfo.googleId = AppInfo.smId = "";
        DeviceInfoStore.saveAll();
        MMKV kv = MmkvFactory.getMmkv("Koo4fZ8bO2vrW+");
        assertEquals(AppSettings.CHANNEL, kv.getString("channel", null));
        assertEquals(ReportKeys.getDefaultLanguage(), kv.getString("language", null));
        assertEquals(String.valueOf(ReportKeys.isRooted()), kv.getString("isRoot", null));
        assertEquals(ReportKeys.getDefaultAndroidId(), DeviceInfoStore.getAndroidId());
        assertFalse(DeviceInfoStore.getAndroidId().isEmpty());

        // Each id is set twice. Clearing the in-memory fields afterwards makes the getters read
        // the stored value, which is expected to be the first one, so a later set does not replace
        // it.
        DeviceInfoStore.setAdid("a1");
        DeviceInfoStore.setAdid("a2");
        DeviceInfoStore.setGoogleId("g1");
        DeviceInfoStore.setGoogleId("g2");
        DeviceInfoStore.setSmId("s1");
        DeviceInfoStore.setSmId("s2");
        AppInfo.adid = AppInfo.googleId = AppInfo.smId = "";
        assertEquals("a1", DeviceInfoStore.getAdid());
        assertEquals("g1", DeviceInfoStore.getGoogleId());
        assertEquals("s1", DeviceInfoStore.getSmId());
    }

    @Test
    public void signIsTheMd5OfTheUpperCasedValues() {
        DeviceInfoStore.setUserId("ab");
        // appId is restored and userId is cleared afterwards, so later tests do not inherit these
        // values.
        String appId = AppInfo.appId;
        AppInfo.appId = "7";
        assertEquals("41d2b3dfeda8e06e0cbc4f4ae058dd9a", DeviceInfoStore.computeSign(1000, "x9"));
        AppInfo.appId = appId;
        AppInfo.userId = "";
    }

    @Test
    public void theKeyValueHelperIsOneStoreUnderThreeNames() {
        // A double that was never written reads as -1.0.
        assertEquals(-1.0, SharedPrefsUtil.getDouble("dLjNBaE2BAF/Vs", "missing"), 0);
        SharedPrefsUtil.putDouble("dLjNBaE2BAF/Vs", "ecpm", 1.25);
        assertEquals(1.25, MmkvFactory.getDouble("dLjNBaE2BAF/Vs", "ecpm"), 0);
        assertFalse(KvStorage.getBoolean("wWfRoz0sp2dcoJ", "flag"));
        MmkvFactory.putBoolean("wWfRoz0sp2dcoJ", "flag", true);
        assertEquals(true, KvStorage.getBoolean("wWfRoz0sp2dcoJ", "flag"));
        SharedPrefsUtil.put("wWfRoz0sp2dcoJ", "s", "v");
        assertEquals("v", MmkvFactory.getString("wWfRoz0sp2dcoJ", "s"));
    }
}
