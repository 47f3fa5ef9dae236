/*
 * Groups the app's static configuration. AppInfo holds process-wide identity values that other
 * code fills in at run time. RequestParamKeys holds the fixed names used as request parameter
 * keys. In the code shown, only AppInfo.appId and RequestParamKeys.appCode are read, both by
 * HttpRequestManager when it builds its shared parameter map.
 */
package app.net;

public class AppConstants {

    /**
     * Every field except sdkVersion is a mutable static String that starts as "", so any reader
     * sees "" until some code assigns it, and an assignment is visible process-wide.
     */
    public static class AppInfo{

        public static String appName = "";

        /**
         * HttpRequestManager copies this value into its shared parameters when it is constructed,
         * and copies it again in getSharedParams while the stored entry is empty. Setting appId
         * after the manager exists is therefore picked up on the next getSharedParams call.
         */
        public static String appId = "";

        /**
         * This is the only final field in AppInfo, so it cannot be changed at run time.
         */
        public static final String sdkVersion = "V13";

        public static String userId = "";

        public static String smId = "";

        public static String versionName = "";

        public static String androidId = "";

        public static String googleId = "";

        public static String adid = "";

        public static String channel = "";

        public static String rootState = "";

        public static String osVersion = "";

        public static String sessionId = "";

        public static String versionCode = "";

        public static String mac = "";

        public static String osRom = "";

    }

    /**
     * Every constant's value equals its own field name. Renaming a field therefore does not change
     * the key that is sent unless the string is changed too.
     */
    public static class RequestParamKeys {

        public static final String androidId = "androidId";

        /**
         * HttpRequestManager stores AppInfo.appId under this key.
         */
        public static final String appCode = "appCode";
        public static final String smId = "smId";
        public static final String secret = "secret";
        public static final String channel = "channel";

        public static final String vn = "vn";
        public static final String vc = "vc";
        public static final String adSdk = "adSdk";
        public static final String clientIp = "clientIp";
        public static final String language = "language";
        public static final String model = "model";
        public static final String brand = "brand";
        public static final String mac = "mac";
        public static final String simStatus = "simStatus";
        public static final String userId = "userId";
        public static final String isRoot = "isRoot";
        public static final String deVersion = "deVersion";

        public static final String vpn = "vpn";
        public static final String network = "network";
        public static final String wifiProxy = "wifiProxy";
        public static final String osRom = "osRom";
        public static final String enableAdb = "enableAdb";
        public static final String isCharging = "isCharging";
        public static final String deWidth = "deWidth";
        public static final String deHeight = "deHeight";
        public static final String deDensity = "deDensity";
        public static final String deviationX = "deviationX";
        public static final String deviationY = "deviationY";
        public static final String deviationZ = "deviationZ";
        public static final String requestTime = "requestTime";
        public static final String requestId = "requestId";
        public static final String sessionId = "sessionId";
        public static final String googleId = "googleId";
        public static final String lv = "lv";
        public static final String testId = "testId";
        public static final String groupId = "groupId";
        public static final String adid = "adid";

        public static final String country = "country";
        public static final String timeZone = "timeZone";
        public static final String lanList = "lanList";

        public static final String chour = "chour";

        public static final String displayCountry = "displayCountry";

    }

}
