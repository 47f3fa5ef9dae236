/*
 * Builds a snapshot of device, app and SDK details when it is constructed, and offers getters that
 * either return those stored values or query their sources again. The constructor reads build
 * properties, locale and package info once. It loads one BodyInfo through the ConfigProvider and
 * derives both bodyId and extras from that same object. getScreenInfo, getNetworkType,
 * getConnectionType and isTrackingLimited compute a fresh answer on each call instead of returning
 * stored fields. The event getters pass straight through to the AdInfoProvider.
 */
package ads.config;

import ads.AdInfoProvider;
import ads.AppUtils;
import ads.BodyInfo;
import ads.ConfigProvider;
import ads.ExtrasBuilder;

import placement.PlacementInfo;

import device.AdTracker;
import device.ConnectionSource;
import device.DeviceUtils;

import display.MetricsProvider;

import model.RawElement;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.chartboost_helium.sdk.Libraries.CBLogging;
import com.chartboost_helium.sdk.Networking.h;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Collects the device, app and SDK information sent with an ad request.
 */
public class RequestBody {
    public final Context context;
    public final ConnectionSource connectionSource;
    public final h networkInfo;
    public final AtomicReference<SdkConfig> configRef;
    public final SharedPreferences preferences;
    public final AdTracker adTracker;
    public final ConfigProvider configProvider;
    public final PlacementInfo placementInfo;
    public final AdInfoProvider eventInfo;

    public final String sdkVersion;
    public final String deviceModel;
    public final String deviceMake;
    public final String advertisingId;
    public final String osVersion;
    public final String countryCode;
    public final String languageCode;
    public final String sdkBuild;

    /**
     * These two fields are not final because they are assigned inside the try block below; both
     * stay null if the package lookup throws.
     */
    public String appVersion;
    public String packageName;
    public final String bodyId;
    public final JSONObject extras;
    public final boolean isLimitTrackingEnabled;
    public final String bundleId;
    public final Integer networkType;

    public RequestBody(Context context
            , String sdkVersion
            , ConnectionSource connectionSource
            , h networkInfo
            , AtomicReference<SdkConfig> configRef
            , SharedPreferences preferences
            , AdTracker adTracker
            , ConfigProvider configProvider
            , PlacementInfo placementInfo
            , AdInfoProvider eventInfo
    ) {
        this.context = context;
        this.connectionSource = connectionSource;
        this.networkInfo = networkInfo;
        this.configRef = configRef;
        this.preferences = preferences;
        this.adTracker = adTracker;
        this.configProvider = configProvider;
        this.placementInfo = placementInfo;
        this.eventInfo = eventInfo;

        this.sdkVersion = sdkVersion;
        // Any one of three cases reports the fixed model "Android Simulator": a product of "sdk",
        // a product of "google_sdk", or a manufacturer string containing the checked marker. Every
        // other device reports Build.MODEL.
        String product = Build.PRODUCT;

        if ("sdk".equals(product) || "google_sdk".equals(product)) {
            this.deviceModel = "Android Simulator";
        } else if (Build.MANUFACTURER != null && Build.MANUFACTURER.contains("Genymotion") ){
            this.deviceModel = "Android Simulator";
        } else {
            this.deviceModel = Build.MODEL;
        }

        // Unlike deviceModel, this is never replaced on an emulator; manufacturer "Acme" and model
        // "X1" give "Acme X1".
        this.deviceMake = Build.MANUFACTURER + " " + Build.MODEL;
        this.advertisingId = AppUtils.getAdvertisingId(context);
        this.osVersion = "Android " + Build.VERSION.RELEASE;
        this.countryCode = Locale.getDefault().getCountry();
        this.languageCode = Locale.getDefault().getLanguage();
        // This is a fixed literal, separate from the sdkVersion passed in by the caller.
        this.sdkBuild = "8.3.1";

        try {
            // packageName is stored only after the version lookup succeeds, so a failure leaves
            // both fields null rather than half set.
            String packageName = context.getPackageName();
            this.appVersion = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName; ;
            this.packageName = packageName;
        } catch (Exception e) {
            CBLogging.OooO0O0("RequestBody", "Exception raised getting package mager object", e);
        }

        // The BodyInfo is loaded once and shared by bodyId and extras. With a null configProvider
        // it is null, giving bodyId "" and an empty extras object.
        final BodyInfo bodyInfo = fetchRequestBody(context, configProvider);
        this.bodyId = getBodyId(bodyInfo);

        this.extras = buildExtras(bodyInfo, configProvider);
        // This value is captured once at construction, while isTrackingLimited below asks
        // DeviceUtils again through a different call on each use.
        this.isLimitTrackingEnabled = DeviceUtils.getLimitTracking();
        this.bundleId = DeviceUtils.getBundleId();
        // networkInfo must be non-null, because it is called here without a check. getNetworkType
        // repeats this same call later to get a current value.
        this.networkType = networkInfo.OooO00o(context);
    }

    /**
     * configProvider is only null-checked here and is not passed on. The extras come from a fresh
     * ExtrasBuilder applied to serverBody.
     */
    public final JSONObject buildExtras(BodyInfo serverBody, ConfigProvider configProvider) {
        if (serverBody == null || configProvider == null) {
            return new JSONObject();
        }

        final ExtrasBuilder extrasBuilder = new ExtrasBuilder();
        return buildJsonWith(serverBody, extrasBuilder);
    }

    /**
     * A null builder yields an empty JSONObject instead of throwing.
     */
    public JSONObject buildJsonWith(BodyInfo serverBody, ExtrasBuilder extrasBuilder) {
        if (extrasBuilder == null) {
            return new JSONObject();
        }
        return extrasBuilder.build(serverBody);
    }

    public ScreenInfo getScreenInfo() {

        //Calculate the window size of screen
        ScreenInfo screenInfo = new ScreenInfo();
        // Without a context every field keeps its default: zero sizes and density, and densityDpi
        // "".
        if (this.context == null) {
            return screenInfo;
        }

        final DisplayMetrics normalDisplayMetrics = context.getResources().getDisplayMetrics();
        screenInfo.width = normalDisplayMetrics.widthPixels;
        screenInfo.height = normalDisplayMetrics.heightPixels;

        // The object from MetricsProvider is first overwritten with the normal metrics by setTo.
        // If no WindowManager is available, the "real" values therefore equal width and height.
        final MetricsProvider metricsProvider = MetricsProvider.getInstance();
        final DisplayMetrics realDisplayMetrics = metricsProvider.getMetrics(new DisplayMetrics());
        realDisplayMetrics.setTo(normalDisplayMetrics);
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {
            // getRealMetrics replaces the copied values with the full display size, which can be
            // larger than the app-usable size read above.
            windowManager.getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        }

        screenInfo.realWidth = realDisplayMetrics.widthPixels;
        screenInfo.realHeight = realDisplayMetrics.heightPixels;
        screenInfo.density = realDisplayMetrics.density;
        // densityDpi is stored as text, so 420 becomes "420".
        screenInfo.densityDpi = "" + realDisplayMetrics.densityDpi;
        return screenInfo;
    }

    /**
     * -1 means no placement is attached; otherwise the value comes from the placement's type.
     */
    public int getAdType(){
        int adType = -1;
        if (this.placementInfo != null){
            adType = placementInfo.getType();
        }
        return adType;
    }

    /**
     * connectionSource must be non-null, since it is dereferenced without a check.
     */
    public ConnectionSource.ConnectionInfo getConnectionInfo() {
        return this.connectionSource.fetchInfo(context);
    }

    /**
     * Queried on each call, so it can differ from the networkType field fixed at construction.
     */
    public int getNetworkType() {
        return networkInfo.OooO00o(context);
    }

    /**
     * Returns null when configProvider is null; callers in the constructor handle that null.
     */
    public final BodyInfo fetchRequestBody(Context context, ConfigProvider configProvider) {
        BodyInfo serverBody = null;
        if (configProvider != null){
            serverBody = configProvider.loadConfig(context);
        }

        return serverBody;
    }

    /**
     * An absent body gives "". Otherwise whatever getId returns is passed through unchanged.
     */
    public final String getBodyId(BodyInfo serverBody) {
        String id = "";
        if (serverBody != null) {
            id = serverBody.getId();
        }
        return id;
    }

    public int getConnectionType() {
        return networkInfo.OooO0OO();
    }

    public String getOsName() {
        return networkInfo.OooO0O0();
    }

    /**
     * The event getters below dereference eventInfo without a check, so eventInfo must be non-null
     * before any of them is called.
     */
    public int getAdOffset() {
        return this.eventInfo.getAdOffset();
    }

    public int getAdDuration() {
        return this.eventInfo.getAdDuration();
    }

    public JSONObject getEventJson(){
        return this.eventInfo.getEventJson();
    }

    public PlacementInfo getPlacementInfo(){
        return this.placementInfo;
    }

    public List<RawElement> getRawElements(){
        return this.eventInfo.getRawElements();
    }

    public boolean isTrackingLimited() {
        return DeviceUtils.isLimited(DeviceUtils.getTrackingInfo(context));
    }

    // ---------------------------------------------------------------------------------------------
    // Additional classes
    // ---------------------------------------------------------------------------------------------

    public static class ScreenInfo {
        /**
         * All fields hold these defaults until getScreenInfo fills them.
         */
        public int width = 0;
        public int height = 0;
        public int realWidth = 0;
        public int realHeight = 0;
        public float density = 0;
        public String densityDpi = "";
    };
}
