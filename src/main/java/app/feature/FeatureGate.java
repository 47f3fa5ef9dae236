package app.feature;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.devinfo.DeviceInfoStore;

/**
 * The app's handle on the analytics SDK's delayed init (also config.FeatureGate): the app key
 * and channel it is started with and three switches. initSdk starts it only while the host
 * switch is on (otherwise the start waits until the switch is turned on); once started, the
 * events the app logs are queued for it while the TCF switch is on, carrying the advertising id
 * while the host-fallback switch is on, and flush sends the queue.
 */
public class FeatureGate {
    private static final String TAG = "FeatureGate";

    private static String appKey;
    private static String channel;
    private static boolean hostEn = true;
    private static boolean tcfSdkEn = true;
    private static boolean adjustSdkHostFallback = true;
    private static boolean initRequested;
    private static boolean initialized;
    private static final List<String> queued = new ArrayList<>();
    private static final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    /** The app id the SDK's caches are kept under: its app key, "" before one is set. */
    public static String getDefaultAppId() {
        return appKey == null ? "" : appKey;
    }

    public static synchronized void setHostEn(boolean enabled) {
        hostEn = enabled;
        if (enabled && initRequested) {
            initSdk();
        }
    }

    public static void setTcfSdkEn(boolean enabled) {
        tcfSdkEn = enabled;
    }

    public static void setAdjustSdkHostFallback(boolean enabled) {
        adjustSdkHostFallback = enabled;
    }

    /** Starts the SDK with the app key and channel; waits while the host switch is off. */
    public static synchronized void initSdk() {
        if (TextUtils.isEmpty(appKey)) {
            Log.w(TAG, "initSdk: no app key");
            return;
        }
        if (!hostEn) {
            initRequested = true;
            return;
        }
        initRequested = false;
        initialized = true;
        Log.d(TAG, "started: " + appKey + " / " + channel);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Queues an event for the SDK when it is started and the TCF switch is on. */
    public static synchronized void logEvent(String name, String value) {
        if (!initialized || !tcfSdkEn) {
            return;
        }
        String event = value == null ? name : name + "=" + value;
        if (adjustSdkHostFallback) {
            event += " adid=" + DeviceInfoStore.getAdid();
        }
        queued.add(event);
    }

    /** Sends the queued events. */
    public static synchronized void flush() {
        sent.addAll(queued);
        queued.clear();
    }

    /** The events the SDK has sent, oldest first. */
    public static List<String> getSentEvents() {
        return new ArrayList<>(sent);
    }
}
