package app;

/**
 * The app's settings: its backend host and the ids and keys the start hands to the SDKs.
 * The host points at this machine; runs and tests set the system property {@code app.baseUrl}
 * to the loopback server's address.
 */
public final class AppSettings {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";
    public static final String APP_KEY = "app-key";
    /** The app's code on its backend (the appCode every request carries). */
    public static final String APP_CODE = "app-code";
    public static final String CHANNEL = "official";
    /** The ad networks' ids: TopOn's app id and app key (the ad SDK's app key and secret), Pangle's app id. */
    public static final String TOPON_APP_ID = "topon-app-id";
    public static final String TOPON_APP_KEY = "topon-app-key";
    public static final String PANGLE_APP_ID = "pangle-app-id";
    public static final String ADJUST_TOKEN = "adjust-token";
    public static final long[] ADJUST_SECRET_PARTS = {1L, 1L, 1L, 1L, 1L};
    /** The app's id at the web-view ad SDK. */
    public static final String AD_APP_ID = "ad-app-id";

    private AppSettings() {
    }

    /** The backend's base URL, ending with '/'. */
    public static String baseUrl() {
        return System.getProperty("app.baseUrl", DEFAULT_BASE_URL);
    }

    /** The in-app ad SDK's server: ad sources, sub-styles and ad reports. */
    public static String adHostUrl() {
        return baseUrl() + "ad/v1";
    }

    /** The app's own (web-API) ad server, which serves the material of web-API ad sources. */
    public static String webApiAdUrl() {
        return baseUrl() + "webapi/ad";
    }

    /** Where the attribution SDK sends its own requests (system property app.adjustUrl). */
    public static String adjustUrl() {
        return System.getProperty("app.adjustUrl", baseUrl() + "adjust");
    }

    /**
     * The web-view ad SDK's host (ad-get, show events, configuration), without a trailing '/':
     * system property {@code app.adHost}, else the path "ads" below the backend's base URL.
     */
    public static String adHost() {
        return System.getProperty("app.adHost", baseUrl() + "ads");
    }

    /** Where the web-view ad SDK posts its tracking events unless its configuration says otherwise. */
    public static String adTrackingEndpoint() {
        return adHost() + "/track/sdk";
    }
}
