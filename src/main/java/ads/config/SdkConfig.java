/*
 * Turns one server config JSON object into a settings snapshot for the ad SDK. The constructor
 * reads top-level flags, a trackingLevels object and a webview object, and supplies a default for
 * each absent key. Nested sections come from BannerConfig, PrivacyStandards, TrackingConfig and
 * VideoPreCachingConfig, each parsing the same root object or a sub-object. The webview enabled
 * default depends on isNewerSdkVersion, which compares the platform-reported version with 4.4.2.
 * Four fields stay non-final and can be reassigned after construction.
 */
package ads.config;

import cache.CacheDefaults;

import platform.PlatformInfo;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {
    @NonNull
    public final String configVariant;
    public final boolean prefetchDisable;
    public final boolean publisherDisable;
    /**
     * Null when the key is absent, since the lookup at construction passes null as its fallback.
     */
    public String publisherWarning;
    public final BannerConfig bannerConfig;

    public final List<String> invalidateFolderList;
    public final boolean trackCritical;
    public final boolean trackStackTrace;
    public final boolean trackError;
    public final boolean trackDebug;
    public final boolean trackSession;
    public final boolean trackSystem;
    public final boolean trackTiming;
    public final boolean trackUser;
    public VideoPreCachingConfig videoPreCaching;
    public final long getAdRetryBaseMs;
    public final int getAdRetryMaxBackoffExponent;

    public final int cacheMaxBytes;
    public final int cacheMaxUnits;
    public final int cacheTtlDays;
    public final List<String> directories;
    public final boolean webviewEnabled;
    public final boolean inplayEnabled;
    public final boolean interstitialEnabled;
    public final int invalidatePendingImpression;
    public final boolean lockOrientation;
    public final int prefetchSession;
    public final boolean rewardVideoEnabled;
    public final String version;

    public final String interstitialUrl;
    public final String prefetchUrl;
    public final String rewardUrl;

    public TrackingConfig tracking;

    /**
     * Left null if PrivacyStandards.fromJson throws, because the constructor only prints the
     * exception and carries on.
     */
    public PrivacyStandards privacyStandards;

    /**
     * Initialize configs from a config JSON object.
     * JSONObject.optXXX(key) family methods never throw JSONException.
     */
    public SdkConfig(@NonNull JSONObject configs) {
        configVariant = configs.optString("configVariant");
        prefetchDisable = configs.optBoolean("prefetchDisable");
        publisherDisable = configs.optBoolean("publisherDisable");
        bannerConfig = BannerConfig.fromJson(configs);
        try {
            privacyStandards = PrivacyStandards.fromJson(configs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        publisherWarning = configs.optString("publisherWarning", null);

        // Empty strings are dropped but order and duplicates are kept; an absent or non-array key
        // gives an empty list, and the result is wrapped read-only.
        List<String> defaultInvalidateFolderList = new ArrayList<>();
        JSONArray invalidateFolderArray = configs.optJSONArray("invalidateFolderList");
        if (invalidateFolderArray != null) {
            int dirnamesCount = invalidateFolderArray.length();
            for (int i = 0; i < dirnamesCount; i++) {
                String dirname = invalidateFolderArray.optString(i);
                if (!dirname.isEmpty()) defaultInvalidateFolderList.add(dirname);
            }
        }

        invalidateFolderList = Collections.unmodifiableList(defaultInvalidateFolderList);

        JSONObject trackingLevelsObj = configs.optJSONObject("trackingLevels");
        // Substituting an empty object lets every level fall to its default: critical and
        // includeStackTrace default to true, the other six to false.
        if (trackingLevelsObj == null) trackingLevelsObj = new JSONObject();
        trackCritical = trackingLevelsObj.optBoolean("critical", true);
        trackStackTrace = trackingLevelsObj.optBoolean("includeStackTrace", true);
        trackError = trackingLevelsObj.optBoolean("error");
        trackDebug = trackingLevelsObj.optBoolean("debug");
        trackSession = trackingLevelsObj.optBoolean("session");
        trackSystem = trackingLevelsObj.optBoolean("system");
        trackTiming = trackingLevelsObj.optBoolean("timing");
        trackUser = trackingLevelsObj.optBoolean("user");

        // Tracking config init
        tracking = TrackingConfig.fromJson(configs);

        JSONObject videoPreCachingObj = configs.optJSONObject("videoPreCaching");
        // An absent section is still parsed, from an empty object, so parse always runs.
        if (videoPreCachingObj == null) videoPreCachingObj = new JSONObject();
        videoPreCaching = new VideoPreCachingConfig().parse(videoPreCachingObj);

        // Retry defaults are a 200 ms base and a maximum backoff exponent of 3.
        getAdRetryBaseMs = configs.optLong("getAdRetryBaseMs", 200L);
        getAdRetryMaxBackoffExponent = configs.optInt("getAdRetryMaxBackoffExponent", 3);

        JSONObject webviewObj = configs.optJSONObject("webview");
        if (webviewObj == null) webviewObj = new JSONObject();
        cacheMaxBytes = webviewObj.optInt("cacheMaxBytes", 100 * 1024 * 1024); // default 100mb
        // For example cacheMaxUnits 0 or -5 becomes 10, while 25 is kept.
        int units = webviewObj.optInt("cacheMaxUnits", 10);
        cacheMaxUnits = units > 0 ? units : 10; // non-positive values fall back to the default
        int ttl = webviewObj.optInt("cacheTTLs", CacheDefaults.defaultCacheTtl);
        // cacheTTLs is read in seconds and truncated to whole days, so 172800 gives 2, 100000
        // gives 1 and anything under 86400 gives 0.
        cacheTtlDays = (int) TimeUnit.SECONDS.toDays(ttl);
        // Same filtering as invalidateFolderList: empty names dropped, order and duplicates kept,
        // list read-only.
        List<String> defaultWebViewDirectories = new ArrayList<>();
        JSONArray dirs = webviewObj.optJSONArray("directories");
        if (dirs != null) {
            int dirCount = dirs.length();
            for (int i = 0; i < dirCount; i++) {
                String dirname = dirs.optString(i);
                if (!dirname.isEmpty()) defaultWebViewDirectories.add(dirname);
            }
        }
        directories = Collections.unmodifiableList(defaultWebViewDirectories);
        // Without an explicit enabled key the platform version decides, giving true only for
        // versions above 4.4.2.
        webviewEnabled = webviewObj.optBoolean("enabled", isNewerSdkVersion());

        inplayEnabled = webviewObj.optBoolean("inplayEnabled", true);
        interstitialEnabled = webviewObj.optBoolean("interstitialEnabled", true);
        int invalidate = webviewObj.optInt("invalidatePendingImpression", 3);
        // A non-positive value falls back to 3, so 0 becomes 3; prefetchSession below is taken as
        // given.
        invalidatePendingImpression = invalidate > 0 ? invalidate : 3;
        lockOrientation = webviewObj.optBoolean("lockOrientation", true);
        prefetchSession = webviewObj.optInt("prefetchSession", 3);
        rewardVideoEnabled = webviewObj.optBoolean("rewardVideoEnabled", true);
        version = webviewObj.optString("version", "v2");

        // With the default version v2 these give webview/v2/interstitial/get, webview/v2/prefetch
        // and webview/v2/reward/get; version is inserted verbatim.
        interstitialUrl = String.format("%s/%s%s", "webview", version, "/interstitial/get");
        prefetchUrl = String.format("%s/%s/%s", "webview", version, "prefetch");
        rewardUrl = String.format("%s/%s%s", "webview", version, "/reward/get");
    }

    /**
     * Check whether the reported version is newer than the required version 4.4.2.
     *
     * @return true if the version number is greater than reqVersionComponents, false otherwise.
     */
    public static boolean isNewerSdkVersion() {
        // Only versions strictly above this count as newer, so an exact 4.4.2 returns false.
        final String reqVersion = "4.4.2";
        final String version = PlatformInfo.getInstance().getVersion();

        // A null or empty platform version counts as not newer.
        if (version == null || version.length() <= 0) return false;

        final String[] reqVersionComponents = reqVersion.split("\\.");
        // Non-digit, non-dot characters are stripped before splitting, so 4.4.3-beta becomes
        // 4.4.3.
        final String[] versionNumbers = version.replaceAll("[^\\d.]", "").split("\\.");

        try {
            for (int i = 0; i < versionNumbers.length && i < reqVersionComponents.length; ++i) {
                if (Integer.valueOf(versionNumbers[i]) > Integer.valueOf(reqVersionComponents[i])) {
                    return true;
                }
                if (Integer.valueOf(versionNumbers[i]) < Integer.valueOf(reqVersionComponents[i])) {
                    return false;
                }
            }
        } catch (NumberFormatException exception) {
            // An empty component, as in 4..2, or one too large for int ends here with false.
            return false;
        }

        // Reached when every compared component is equal.
        return false;
    }

    public BannerConfig getBannerConfig() {
        return bannerConfig;
    }

    public VideoPreCachingConfig getVideoPreCaching() {
        return videoPreCaching;
    }

    public boolean getPublisherDisable() {
        return publisherDisable;
    }

    public String getPublisherWarning() {
        return publisherWarning;
    }

    public TrackingConfig getTracking() {
        return tracking;
    }

    /**
     * Read from the root object, not a sub-object; enabled defaults to true and both intervals to
     * 30, with no unit applied here.
     */
    public static class BannerConfig {
        public double refreshInterval;
        public double showTimeout;
        public boolean enabled;

        public static BannerConfig fromJson(JSONObject json) {
            BannerConfig config = new BannerConfig();
            config.enabled = json.optBoolean("bannerEnable", true);
            config.refreshInterval = json.optDouble("bannerRefreshInterval", 30D); // defaults to 30
            config.showTimeout = json.optDouble("bannerShowTimeout", 30D); // defaults to 30
            return config;
        }

        public double getRefreshInterval() {
            return refreshInterval;
        }

        public double getShowTimeout() {
            return showTimeout;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    /**
     * Holds the set of privacy standard names; the set is mutable and returned directly by
     * getStandards.
     */
    public static class PrivacyStandards {
        public HashSet<String> standards;

        public static PrivacyStandards fromJson(JSONObject json) throws JSONException {
            PrivacyStandards config = new PrivacyStandards();
            final HashSet<String> standards = new HashSet<>();
            // us_privacy is seeded first and kept when the key is absent; a non-empty array adds
            // its entries alongside it, and an empty array clears the set, so an empty list gives
            // no standards while a list holding gdpr gives us_privacy and gdpr.
            standards.add("us_privacy");
            JSONArray array = json.optJSONArray("privacyStandards");
            if (array != null) {
                final int length = array.length();
                addStandards(array, standards, length);
                clearIfEmpty(standards, length);
            }
            config.standards = standards;
            return config;
        }

        /**
         * Clears only on a zero length, which fromJson passes as the array's size, so only an
         * explicitly empty array removes the seeded us_privacy.
         */
        public static void clearIfEmpty(HashSet<String> standards, int length) {
            if (length == 0) {
                standards.clear();
            }
        }

        /**
         * Reads exactly length entries with getString; duplicates collapse because a set is used,
         * and a JSONException from getString propagates out of fromJson, so no PrivacyStandards is
         * returned.
         */
        public static void addStandards(@NonNull JSONArray array, HashSet<String> standards, int length) throws JSONException {
            for (int i = 0; i < length; i++) {
                standards.add(array.getString(i));
            }
        }

        public HashSet<String> getStandards() {
            return standards;
        }
    }
}
