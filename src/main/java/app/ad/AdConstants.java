/*
 * Holds the string and integer constants the ad code shares: preference keys, request parameter
 * names, ad type, platform and source identifiers, numeric codes, style keys, event names and the
 * log tag. Every member is a compile-time constant, so other classes get the value inlined and
 * compare plain strings. The three annotation types let lint limit a String parameter to one
 * listed set. Logger's level wrappers pass LOG_TAG as their tag, and TIMEOUT_MS is thirty seconds
 * in milliseconds.
 */
package app.ad;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 常量
 */
public class AdConstants {

    //sp常量
    public static final String KEY_HOST_URL = "sp_sdk_host_url_key";

    //**********************************网络相关****************************************
    //是超时时间
    public static final long TIMEOUT_MS = 30 * 1000L;

    /**
     * Both suffixes end in punctuation and digits that belong to the literal, so code matching
     * these keys should use the constants rather than retype the text.
     */
    public static final String KEY_BIDDING_SUFFIX = "_bidding_key!@#$123";
    public static final String KEY_HIGHER_PRICE_SUFFIX = "_higher_price_key!@#$123";

    //用户信息标识
    public static final String KEY_APP_SYS_NAME = "sp_app_sys_name_key";
    public static final String KEY_APP_CHANNEL = "sp_app_channel_key";
    public static final String KEY_APP_USER_ID = "sp_app_user_id_key";

    //oaid
    public static final String KEY_OAID = "sp_sdk_oaid_key";

    //ua
    public static final String KEY_UA = "sp_sdk_ua_key";
    public static final String KEY_TEST_USER_ECPM_COUNT = "sp_test_user_ecpm_count_key";

    //参数名
    public static final String REQUEST_ID = "requestId";
    /**
     * These parameter names are case-sensitive camelCase strings, unlike the snake_case keys
     * above, so the exact spelling is the value.
     */
    public static final String MEDIA_CODE_ID = "mediaCodeId";
    public static final String MEDIA_PLATFORM = "mediaPlatform";
    public static final String NETWORK_ID = "networkId";
    public static final String PRECISION = "precision";
    public static final String CURRENCY = "currency";

    //固定上报是否已完成
    public static final String KEY_FIXED_REPORT_FINISHED = "sp_fixed_report_finished_key";

    //广告类型
    public static final String AD_TYPE_MAGIC = "MAGIC_AD";
    /**
     * Most ad type values are bare upper-case words, but MAGIC_AD and CUSTOM_AD carry an _AD
     * suffix that is part of the value.
     */
    public static final String AD_TYPE_CUSTOM = "CUSTOM_AD";
    public static final String AD_TYPE_SPLASH = "SPLASH";
    public static final String AD_TYPE_BANNER = "BANNER";
    public static final String AD_TYPE_INTERSTITIAL = "INTERSTITIAL";
    public static final String AD_TYPE_REWARDED_VIDEO = "REWARDED_VIDEO";
    public static final String AD_TYPE_FEED_NATIVE = "FEED_NATIVE";
    public static final String AD_TYPE_FEED_DRAW = "FEED_DRAW";
    public static final String AD_TYPE_BD_NATIVE_CPU = "BD_NATIVE_CPU";
    public static final String AD_TYPE_FULL_SCREEN_VIDEO = "FULL_SCREEN_VIDEO";
    public static final String AD_TYPE_CUSTOM_URL = "CUSTOM_URL";

    /**
     * With SOURCE retention the annotation exists only for lint, which checks a String parameter
     * marked with it against these eleven values at build time; at run time any string still
     * passes.
     */
    @StringDef({AD_TYPE_CUSTOM, AD_TYPE_MAGIC, AD_TYPE_FEED_NATIVE, AD_TYPE_FEED_DRAW, AD_TYPE_BANNER, AD_TYPE_INTERSTITIAL, AD_TYPE_SPLASH, AD_TYPE_REWARDED_VIDEO, AD_TYPE_FULL_SCREEN_VIDEO, AD_TYPE_BD_NATIVE_CPU, AD_TYPE_CUSTOM_URL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdTypeDef {
    }

    //平台标识
    public static final String PLATFORM_BAS = "BAS";
    /**
     * Platform values mix upper case, lower case and underscores, so only exact, case-sensitive
     * comparison matches them.
     */
    public static final String PLATFORM_PANGLE = "tt_pangle";
    public static final String PLATFORM_WEBAPI = "webapi";
    public static final String PLATFORM_TOPON = "TopOn";

    /**
     * All four platform constants are listed here, so a new platform needs adding here too, or
     * lint flags it at annotated parameters.
     */
    @StringDef({PLATFORM_BAS, PLATFORM_PANGLE, PLATFORM_WEBAPI, PLATFORM_TOPON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlatformDef {
    }


    public static final String SOURCE_FAN = "fan";
    public static final String SOURCE_TAPJOY = "tapjoy";
    public static final String SOURCE_APPLOVIN = "applovin";
    public static final String SOURCE_ADMOB = "admob";

    @StringDef({SOURCE_FAN, SOURCE_TAPJOY, SOURCE_APPLOVIN, SOURCE_ADMOB})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceDef {
    }

    /**
     * Each code is named after its own value, so a name stays accurate only while its value is
     * unchanged; the set jumps from 5 to 100 and 102.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_100 = 100;
    public static final int CODE_102 = 102;

    /**
     * The negative code gets a spelled-out name because a minus sign cannot appear in an
     * identifier.
     */
    public static final int CODE_MINUS_1 = -1;

    //sdk相关
    public static final String SDK_TEST_USER_ECPM = "sdk_test_user_ecpm";
    /**
     * The sdk_ names mirror most AD_TYPE_ values (not CUSTOM or CUSTOM_URL) and add test and
     * bidding user ecpm entries with no ad type counterpart.
     */
    public static final String SDK_FEED_NATIVE = "sdk_feed_native";
    public static final String SDK_FEED_DRAW = "sdk_feed_draw";
    public static final String SDK_SPLASH = "sdk_splash";
    public static final String SDK_BANNER = "sdk_banner";
    public static final String SDK_INTERSTITIAL = "sdk_interstitial";
    public static final String SDK_REWARDED_VIDEO = "sdk_rewarded_video";
    public static final String SDK_FULL_SCREEN_VIDEO = "sdk_full_screen_video";
    public static final String SDK_BD_NATIVE_CPU = "sdk_bd_native_cpu";
    public static final String SDK_BIDDING_USER_ECPM = "sdk_bidding_user_ecpm";
    public static final String SDK_MAGIC = "sdk_magic";

    public static final String IS = "is";

    //bidding style
    public static final String KEY_BIDDING_STYLE_SPLASH = "bidding_style_splash";
    /**
     * Values keep camelCase words such as fullScreen and feedNative even though the constant names
     * use underscores, so a value cannot be derived from its constant name.
     */
    public static final String KEY_BIDDING_STYLE_FULL_SCREEN = "bidding_style_fullScreen";
    public static final String KEY_BIDDING_STYLE_REWARD = "bidding_style_reward";
    public static final String KEY_BIDDING_STYLE_INTERACTION = "bidding_style_interaction";
    public static final String KEY_BIDDING_STYLE_FEED_NATIVE = "bidding_style_feedNative";
    public static final String KEY_BIDDING_STYLE_BANNER = "bidding_style_banner";
    public static final String KEY_BIDDING_STYLE_TEMPLATE = "bidding_style_template";
    public static final String KEY_BIDDING_STYLE = "bidding_style";
    public static final String KEY_BASE_FEED_NATIVE_STYLE = "base_feedNative_style";
    public static final String KEY_RANDOM_WEB_URL_STYLE = "random_web_url_style";
    /**
     * random_preload_fullscreen_style is all lower case while random_fullScreen_style below is
     * not; the preload and plain variants are distinct keys.
     */
    public static final String KEY_RANDOM_PRELOAD_FULL_SCREEN_STYLE = "random_preload_fullscreen_style";
    public static final String KEY_RANDOM_PRELOAD_INTERACTION_STYLE = "random_preload_interaction_style";
    public static final String KEY_RANDOM_PRELOAD_SPLASH_STYLE = "random_preload_splash_style";
    public static final String KEY_RANDOM_FULL_SCREEN_STYLE = "random_fullScreen_style";
    public static final String KEY_RANDOM_INTERACTION_STYLE = "random_interaction_style";
    public static final String KEY_RANDOM_REWARD_STYLE = "random_reward_style";
    public static final String KEY_RANDOM_BANNER_STYLE = "random_banner_style";
    public static final String KEY_RANDOM_TEMPLATE_STYLE = "random_template_style";

    //缓存广告key
    public static final String KEY_CACHE_AD = "cache_ad_key!@#123";

    //-----------------------------简单明了的广告事件类型---------------------------
    //基础广告事件
    public static final String EVENT_AD_REQUEST_START = "ad_request_start";
    /**
     * The timeout variants are separate strings from the plain request success and failure events,
     * so code matching one does not match the other.
     */
    public static final String EVENT_AD_REQUEST_SUCCESS = "ad_request_success";
    public static final String EVENT_AD_REQUEST_FAILED = "ad_request_failed";
    public static final String EVENT_AD_REQUEST_TIMEOUT_SUCCESS = "ad_request_timeout_success";
    public static final String EVENT_AD_ERROR = "ad_error";
    public static final String EVENT_AD_SHOW = "ad_show";
    public static final String EVENT_AD_CLICK = "ad_click";
    public static final String EVENT_AD_REQUEST_TIMEOUT_FAILED = "ad_request_timeout_failed";
    public static final String EVENT_DEBUG_MATERIAL_ERROR = "debug_material_error";
    public static final String EVENT_TEST_AD_ECPM_SUC = "test_ad_ecpm_suc";
    public static final String EVENT_TEST_AD_ECPM_FAIL = "test_ad_ecpm_fail";
    public static final String EVENT_TEST_GET_HIGHER_PRICE_FAILED = "test_get_higher_price_failed";
    public static final String EVENT_TEST_GET_CACHE_AD_NULL = "test_get_cache_ad_null";

    //-------------------------------事件标识-------------------------------
    public static final String PATH_MATERIAL_REPORT = "material/report";
    /**
     * Unlike PATH_MATERIAL_REPORT above, a slash-separated path with no leading slash, these three
     * are event names.
     */
    public static final String EVENT_SDK_REQUEST_REPORT_RETRY_FAIL = "sdk_request_report_retry_fail";
    public static final String EVENT_UNION_SDK_INIT_ERROR = "union_sdk_init_error";
    public static final String EVENT_AD_APP_ERROR = "ad_app_error";

    //打印标签
    public static final String LOG_TAG = "demoad";

}
