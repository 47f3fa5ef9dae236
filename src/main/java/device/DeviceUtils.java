package device;

import android.content.Context;
import android.provider.Settings;

import rc.AppContextHolder;

/**
 * The device's ad tracking state (the secure setting limit_ad_tracking, 1 when the user limited
 * it) and the app's bundle id.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean getLimitTracking() {
        return isLimited(getTrackingInfo(AppContextHolder.INSTANCE.getAppContext()));
    }

    public static String getBundleId() {
        return AppContextHolder.INSTANCE.getAppContext().getPackageName();
    }

    public static Integer getTrackingInfo(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0);
    }

    public static boolean isLimited(Integer trackingInfo) {
        return trackingInfo != null && trackingInfo == 1;
    }
}
