/*
 * Starts the Adjust SDK once stored rule events match events the app has tracked, then sends the
 * resulting attribution to the app's own server until that server confirms it. trackEvent adds
 * event names to a persisted list while attribution is not ready. checkRuleEvents intersects that
 * list with RuleManager's events and calls initAdjust with the first match. initAdjust configures
 * Adjust and routes its attribution and session callbacks back into this class.
 * onAttributionChanged saves the attribution as JSON and calls postAttribution, whose failures are
 * retried through retryHandler on the main looper. Flags in one MMKV store link these steps across
 * restarts: one marks an init still awaiting attribution, another marks the server post as done.
 */
package app.adjust;

import app.config.EventTracker;
import app.config.SessionManager;

import app.init.InitHelper;

import app.devinfo.DeviceInfoStore;

import app.ad.JsonUtil;
import app.monitor.MmkvFactory;
import app.monitor.TimeGate;

import app.net.HttpRequestManager;

import app.rules.RuleManager;

import codec.UrlEncoder;

import com.google.gson.reflect.TypeToken;

import rc.AppContextHolder;

import dispatch.Dispatcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;

import model.AttributionInfo;
import fd.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

import request.UrlParamRequest;

public class AdjustTracker {

    /**
     * Used as the TimeGate key in checkRuleEvents.
     */
    public static final String TAG = AdjustTracker.class.getSimpleName() + ":";
    /**
     * In-memory copy of the persisted event-name list. getEventNames refills it from storage only
     * when it is empty, and a successful post clears both the copy and the stored list.
     */
    public static List<String> eventNames = new ArrayList<>();
    /**
     * Most recent non-null attribution delivered by Adjust.
     */
    public static AdjustAttribution lastAttribution = null;
    /**
     * Keeps the event of the first initAdjust run that got past every guard; later runs do not
     * overwrite it.
     */
    public static String attributionSource = null;
    public static boolean isAdjustSessionStarted = false;
    /**
     * Incremented once per post attempt that passes both gates, whether the request later succeeds
     * or fails, and never reset here. After a failure at value 4, retryHandler stops retrying, so
     * one failing chain makes at most four attempts.
     */
    public static int failCount = 0;


    /**
     * Passes the intent's data to Adjust only while the SDK is enabled. Any exception, such as
     * from a null intent, is printed and swallowed.
     */
    public static void handleDeeplink(Intent intent) {
        try {
            if (Adjust.isEnabled()) {
                Adjust.appWillOpenUrl(intent.getData(), AppContextHolder.INSTANCE.getApplication().getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Pass-through, so the same ready check and one-second gate as postAttribution apply.
     */
    public static void sendAttribution(String attributionInfo, String network) {
        postAttribution(attributionInfo, network);
    }


    /**
     * Each guard logs its own event and returns. The guards are: app info missing or Adjust off in
     * it, TimeGate not allowing the adjust_init key with 5000, attribution already confirmed, an
     * empty event, or an empty token. Any exception thrown later is printed and dropped.
     */
    public static void initAdjust(String event, double ecpm) {
        try {
            UpdateResponse.AppInfoEntity appInfo = SessionManager.getInstance().getAppInfo();
            if (null == appInfo || !appInfo.isEnAdjust()) {
                EventTracker.logEvent("adjust_appinfoEmpty_callback");
                return;
            }
            if (!TimeGate.getInstance().allow("adjust_init", 5000)) {
                EventTracker.logEvent("adjust_5s_init_callback");
                return;
            }

            if (isAttributionReady()) {
                EventTracker.logEvent("adjust_attribution_ok_callback");
                return;
            }

            if (TextUtils.isEmpty(event)) {
                EventTracker.logEvent("adjust_eventEmpty_attribution_callback");
                return;
            }
            AppContextHolder holder = AppContextHolder.INSTANCE;
            String token = holder.getToken();
            if (TextUtils.isEmpty(token)) {
                EventTracker.logEventWithValue("adjust_tokenEmpty_attribution_callback", event + "_" + ecpm);
                return;
            }
            Application application = holder.getApplication();
            AdjustConfig config = new AdjustConfig(application, token, AdjustConfig.ENVIRONMENT_PRODUCTION);
            config.setLogLevel(LogLevel.SUPRESS);
            EventTracker.logEventWithValue("adjust_start_attribution_callback", event + "_" + ecpm);

            // The pending flag, event and eCPM are stored before Adjust starts, so
            // restoreSavedAttribution can rerun initAdjust with the same arguments after a
            // restart. onAttributionChanged clears the flag only for a non-organic network.
            MmkvFactory.putBoolean("wWfRoz0sp2dcoJ", "xsGRHS0wnKhrZr", true);
            MmkvFactory.putString("wWfRoz0sp2dcoJ", "31KbyQRYZcAWfd", event);
            MmkvFactory.putDouble("wWfRoz0sp2dcoJ", "CD9yF89cyp2VhK", ecpm);

            // The listener captures this call's event and eCPM, so the reported attribution
            // carries the event that triggered the init.
            config.setOnAttributionChangedListener(attribution -> {
                onAttributionChanged(event, ecpm, attribution);
            });
            config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
                @Override
                public void onFinishedEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {
                }
            });

            config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
                @Override
                public void onFinishedEventTrackingFailed(AdjustEventFailure adjustEventFailure) {

                }
            });
            config.setOnSessionTrackingSucceededListener(success -> {
                onSessionSuccess(success);
            });
            config.setOnSessionTrackingFailedListener(failure -> {
                onSessionFailure(failure);
            });

            // Returning true lets Adjust launch a received deferred deep link itself.
            config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
                @Override
                public boolean launchReceivedDeeplink(Uri deeplink) {
                    return true;
                }
            });
            // Cost data requested here reaches toAttributionInfo as costType, costAmount and
            // costCurrency.
            config.setNeedsCost(true);
            config.setSendInBackground(true);


            // The app secret is applied only when exactly five parts are present; with any other
            // count, Adjust starts without one.
            long[] keyParts = holder.getSecretParts();
            if (keyParts.length == 5) {
                config.setAppSecret(keyParts[0], keyParts[1], keyParts[2], keyParts[3], keyParts[4]);
            }
            Adjust.onCreate(config);
            // These callbacks feed resume and pause to the SDK created on the line above.
            application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
            InitHelper.INSTANCE.initSession();

            if (!TextUtils.isEmpty(event)) {
                EventTracker.logEvent("attribution_init_time");
            }
            if (attributionSource == null) {
                attributionSource = event;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null attribution only logs. Otherwise the JSON is saved under the key retryHandler reads
     * back, then posted. For "Organic", the pending flag stays set, so the next app_ad_show event
     * reruns initAdjust through restoreSavedAttribution.
     */
    public static void onAttributionChanged(String event, double ecpm, AdjustAttribution attribution) {
        EventTracker.logEvent("adjust_attribution_callback");
        if (attribution == null) {
            EventTracker.logEvent("adjust_attribution_callback_nodata");
            return;
        }
        lastAttribution = attribution;
        AttributionInfo attributionInfo = toAttributionInfo(attribution);
        attributionInfo.event = event;
        String attributionJson = JsonUtil.toJson(attributionInfo);
        MmkvFactory.putString("wWfRoz0sp2dcoJ", "Y5CAac4C5CIwfD", attributionJson);

        postAttribution(attributionJson, attributionInfo.network);
        EventTracker.logEventWithValue("test_ad_ecpm_suc", ecpm + "");
        if (!"Organic".equals(attributionInfo.network)) {
            InitHelper.INSTANCE.initAll();
            MmkvFactory.putBoolean("wWfRoz0sp2dcoJ", "xsGRHS0wnKhrZr", false);
        }
    }

    /**
     * Both session outcomes store whatever adid Adjust reports, so DeviceInfoStore keeps the
     * latest value from either path.
     */
    public static void onSessionSuccess(AdjustSessionSuccess success) {
        DeviceInfoStore.setAdid(success.adid);
        EventTracker.logEventWithValue("adjust_session_succes", success.toString() + "");
    }

    public static void onSessionFailure(AdjustSessionFailure failure) {
        DeviceInfoStore.setAdid(failure.adid);
        EventTracker.logEventWithValue("adjust_session_faied", failure.toString() + "");
    }

    /**
     * Once the ready flag is set, this only drops queued retries. Otherwise, TimeGate's
     * adjust_post_request key with 1000 can refuse the call without counting it. On success,
     * queued event names are cleared, but the ready flag is set only for a non-organic network, so
     * organic attributions keep being posted on later calls. On failure, a retry is queued in 5 s
     * and the ready flag is cleared.
     */
    public static void postAttribution(String attribution, String network) {
        if (isAttributionReady()) {
            retryHandler.removeMessages(ATTEMPT_TO_REQUEST);//网络链接成功 移除所有message
            retryHandler.removeCallbacksAndMessages(null);
            return;
        }
        if (!TimeGate.getInstance().allow("adjust_post_request", 1000)) {
            return;
        }
        failCount++;
        // The request body is the attribution JSON run through UrlEncoder.
        String encoded = UrlEncoder.encode(attribution);
        HttpRequestManager.getInstance().post(AppContextHolder.INSTANCE.getBaseUrl(), encoded, new UrlParamRequest<UpdateResponse>() {
            @Override
            public void onSuccess(UpdateResponse response) {
                eventNames.clear();
                MmkvFactory.putString("wWfRoz0sp2dcoJ", "cm770M649tAdLT", "");
                if (!"Organic".equals(network)) {
                    MmkvFactory.putBoolean("wWfRoz0sp2dcoJ", "mjifP/N8ZWITvp", true);
                }
                retryHandler.removeMessages(ATTEMPT_TO_REQUEST);//网络链接成功 移除所有message
                retryHandler.removeCallbacksAndMessages(null);
                SessionManager.getInstance().setPending(false);
            }

            @Override
            public void onFailure(String message) {
                retryHandler.sendEmptyMessageDelayed(ATTEMPT_TO_REQUEST, 5000);
                MmkvFactory.putBoolean("wWfRoz0sp2dcoJ", "mjifP/N8ZWITvp", false);
            }
        });
    }

    /**
     * Copies Adjust's attribution field by field. A cost amount whose string form is NaN, in any
     * case, becomes 0. The adid is also stored in DeviceInfoStore as a side effect.
     */
    public static AttributionInfo toAttributionInfo(AdjustAttribution attribution) {
        AttributionInfo info = new AttributionInfo();
        info.trackerToken = attribution.trackerToken;
        info.trackerName = attribution.trackerName;
        info.network = attribution.network;
        info.campaign = attribution.campaign;
        info.adgroup = attribution.adgroup;
        info.creative = attribution.creative;
        info.clickLabel = attribution.clickLabel;
        info.adid = attribution.adid;
        info.costType = attribution.costType;
        info.costAmount = "NaN".equalsIgnoreCase(String.valueOf(attribution.costAmount)) ? 0 : attribution.costAmount;
        info.costCurrency = attribution.costCurrency;
        DeviceInfoStore.setAdid(info.adid);
        return info;
    }

    /**
     * The only message code retryHandler acts on.
     */
    private static final int ATTEMPT_TO_REQUEST = 0;
    @SuppressLint("HandlerLeak")
    public static final Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            //发起请求给接口
            if (msg.what == ATTEMPT_TO_REQUEST) {
                if (getFailCount() > 3) {
                    removeMessages(ATTEMPT_TO_REQUEST);
                } else {
                    String attributionGetJson = MmkvFactory.getString("wWfRoz0sp2dcoJ", "Y5CAac4C5CIwfD");
                    if (TextUtils.isEmpty(attributionGetJson)) {
                        return;
                    }
                    AttributionInfo getInfo = JsonUtil.getInstance().fromJson(attributionGetJson, AttributionInfo.class);
                    postAttribution(attributionGetJson, getInfo.network);
                }
            }
        }
    };

    public static int getFailCount() {
        return failCount;
    }

    /**
     * Only switches Adjust off; nothing in this class switches it back on.
     */
    public static void disableAdjust() {
        if (Adjust.isEnabled()) {
            Adjust.setEnabled(false);
        }
    }

    /**
     * An app_ad_show event first reruns any pending init. Names are recorded only while
     * attribution is not ready and only once each, and the whole list is rewritten as JSON on
     * every addition. The event is logged and the dispatcher flushed in every case.
     */
    public static void trackEvent(String event) {
        if (event.equals("app_ad_show")) {
            restoreAttributionOnStart();
        }
        boolean attributionReady = isAttributionReady();
        // loads saved event names into eventNames
        getEventNames();
        if (!attributionReady && !eventNames.contains(event)) {
            eventNames.add(event);
            MmkvFactory.putString("wWfRoz0sp2dcoJ", "cm770M649tAdLT", JsonUtil.toJson(eventNames));
        }
        EventTracker.logEvent(event);
        Dispatcher.INSTANCE.flush();
    }

    /**
     * Reads storage only when the in-memory list is empty; a stored empty string or JSON null
     * leaves the list empty.
     */
    public static List<String> getEventNames() {
        if (eventNames == null || eventNames.size() <= 0) {
            String names = MmkvFactory.getString("wWfRoz0sp2dcoJ", "cm770M649tAdLT");
            if (!TextUtils.isEmpty(names)) {
                List<String> eventList = JsonUtil.getGson().fromJson(names, new TypeToken<List<String>>() {
                }.getType());
                if (eventList != null) {
                    eventNames.clear();
                    eventNames.addAll(eventList);
                }
            }
        }
        return eventNames;
    }

    /**
     * retainAll keeps RuleManager's order, so the first rule event that was tracked wins. For
     * example, rules [a, b, c] and tracked [c, b] give [b, c], and b is used. The one-second gate
     * on TAG comes on top of initAdjust's own five-second gate.
     */
    public static void checkRuleEvents(double ecpm) {
        List<String> ruleEvents = RuleManager.getEvents();
        if (ruleEvents == null || ruleEvents.size() <= 0) {
            EventTracker.logEventWithValue("adjust_check_ruleEventsEmpty_callback", ecpm + "");
            return;
        }
        List<String> eventNames = getEventNames();
        if (eventNames == null || eventNames.size() <= 0) {
            EventTracker.logEventWithValue("adjust_check_eventEmpty_callback", ecpm + "");
            return;
        }
        List<String> ruleList = new ArrayList<>();
        ruleList.addAll(ruleEvents);
        ruleList.retainAll(eventNames);
        if (ruleList.size() <= 0) {
            EventTracker.logEventWithValue("adjust_check_event_nostart_callback", ecpm + "");
            return;
        }
        String event = ruleList.get(0);

        if (TimeGate.getInstance().allow(TAG, 1000)) {
            initAdjust(event, ecpm);
        }
    }

    /**
     * The user rules have come: they are checked against the tracked events, with the first eCPM
     * the ad layer saved.
     */
    public static void trackSuccess() {
        // The eCPM comes from a different MMKV store than the one this class writes.
        checkRuleEvents(MmkvFactory.getDouble("dLjNBaE2BAF/Vs", "5R9fOrSRwO0ieI"));
    }

    public static void restoreAttributionOnStart() {
        restoreSavedAttribution();
    }

    /**
     * Defaults to false when never written. Only a non-organic server success sets it to true, and
     * any post failure sets it back to false.
     */
    public static boolean isAttributionReady() {
       return MmkvFactory.getBoolean("wWfRoz0sp2dcoJ", "mjifP/N8ZWITvp", false);
    }

    /**
     * Forwards activity resume and pause to Adjust; every other lifecycle callback is empty.
     * initAdjust registers it after Adjust.onCreate.
     */
    public static class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    }

    /**
     * Acts only while the pending flag set by initAdjust is still true. The stored event and eCPM
     * are replayed, so an empty stored event stops at initAdjust's event check.
     */
    public static void restoreSavedAttribution() {
        boolean initPending = MmkvFactory.getBoolean("wWfRoz0sp2dcoJ", "xsGRHS0wnKhrZr", false);
        if (initPending) {
            String reEvent = MmkvFactory.getString("wWfRoz0sp2dcoJ", "31KbyQRYZcAWfd");
            double reEcpm = MmkvFactory.getDouble("wWfRoz0sp2dcoJ", "CD9yF89cyp2VhK");
            initAdjust(reEvent, reEcpm);
        }
    }
}
