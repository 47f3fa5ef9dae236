package app.devinfo;

import android.os.Build;
import android.text.TextUtils;

/**
 * Facts about the device's system build.
 */
public class DeviceFeatures {

    /** The ROM: its maker's name and its build display id; null when neither is known. */
    public static RomInfo getRomInfo() {
        String name = Build.MANUFACTURER;
        String version = Build.DISPLAY;
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(version)) {
            return null;
        }
        return new RomInfo(name == null ? "" : name, version == null ? "" : version);
    }

    public static class RomInfo {
        private final String romName;
        private final String romVersion;

        RomInfo(String romName, String romVersion) {
            this.romName = romName;
            this.romVersion = romVersion;
        }

        public String getRomName() {
            return romName;
        }

        public String getRomVersion() {
            return romVersion;
        }
    }
}
