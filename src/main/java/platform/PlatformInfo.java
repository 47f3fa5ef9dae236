package platform;

import android.os.Build;

/**
 * The platform the app runs on: its Android version.
 */
public final class PlatformInfo {
    private static final PlatformInfo INSTANCE = new PlatformInfo();

    private PlatformInfo() {
    }

    public static PlatformInfo getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return Build.VERSION.RELEASE;
    }
}
