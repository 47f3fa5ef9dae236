package app.devinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.tencent.mmkv.MMKV;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.monitor.MmkvFactory;
import app.net.AppConstants.RequestParamKeys;
import rc.AppContextHolder;

/**
 * The device's own values that the stored ones default to, and the common parameters of a report.
 */
public class ReportKeys {

    public static String getDefaultAndroidId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            // A device without one gets a random id, generated once and kept.
            id = MmkvFactory.getString("Koo4fZ8bO2vrW+", "generatedAndroidId");
            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                MmkvFactory.putString("Koo4fZ8bO2vrW+", "generatedAndroidId", id);
            }
        }
        return id;
    }

    public static String getDefaultChannel() {
        return AppContextHolder.INSTANCE.channel();
    }

    public static String getDefaultLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getDefaultVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }

    public static String getDefaultVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** True when an su binary is on one of the usual paths. */
    public static boolean isRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.US, "%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The device and user values every report carries; a quality report adds the screen size.
     */
    public static Map<String, Object> getCommonParams(boolean qualityReport) {
        Map<String, Object> params = new HashMap<>();
        params.put(RequestParamKeys.androidId, DeviceInfoStore.getAndroidId());
        params.put(RequestParamKeys.channel, DeviceInfoStore.getChannel());
        params.put(RequestParamKeys.vc, DeviceInfoStore.getVersionCode());
        params.put(RequestParamKeys.vn, DeviceInfoStore.getVersionName());
        params.put(RequestParamKeys.language, DeviceInfoStore.getLanguage());
        params.put(RequestParamKeys.isRoot, DeviceInfoStore.getRootState());
        params.put(RequestParamKeys.userId, DeviceInfoStore.getUserId());
        params.put(RequestParamKeys.sessionId, DeviceInfoStore.getSessionId());
        params.put(RequestParamKeys.adid, DeviceInfoStore.getAdid());
        params.put(RequestParamKeys.googleId, DeviceInfoStore.getGoogleId());
        params.put(RequestParamKeys.smId, DeviceInfoStore.getSmId());
        params.put(RequestParamKeys.osRom, DeviceInfoStore.getOsRom());
        params.put(RequestParamKeys.model, Build.MODEL);
        params.put(RequestParamKeys.brand, Build.BRAND);
        if (qualityReport) {
            params.put(RequestParamKeys.deWidth, context().getResources().getDisplayMetrics().widthPixels);
            params.put(RequestParamKeys.deHeight, context().getResources().getDisplayMetrics().heightPixels);
            params.put(RequestParamKeys.deDensity, context().getResources().getDisplayMetrics().density);
        }
        return params;
    }

    /**
     * True while the device store holds no saved values yet (DeviceInfoStore.saveAll, which always
     * writes the channel, has not run): reports and ad shows would go out without the device's keys.
     */
    public static boolean isTableEmpty() {
        MMKV kv = DeviceInfoStore.getMmkv();
        return kv == null || !kv.containsKey("channel");
    }

    /** What the app's own (web-API) ad server targets its material by: the device and its screen. */
    public static Map<String, Object> getWebApiInfors() {
        Map<String, Object> infos = new HashMap<>();
        infos.put("os", "android");
        infos.put("osVersion", Build.VERSION.RELEASE);
        infos.put("model", Build.MODEL);
        infos.put("brand", Build.BRAND);
        infos.put("language", DeviceInfoStore.getLanguage());
        infos.put("ua", System.getProperty("http.agent", ""));
        infos.put("screenWidth", context().getResources().getDisplayMetrics().widthPixels);
        infos.put("screenHeight", context().getResources().getDisplayMetrics().heightPixels);
        infos.put("density", context().getResources().getDisplayMetrics().density);
        return infos;
    }

    private static Context context() {
        return AppContextHolder.INSTANCE.getAppContext();
    }

    private static PackageInfo packageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
