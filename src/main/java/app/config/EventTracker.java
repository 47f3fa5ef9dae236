package app.config;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.devinfo.DeviceInfoStore;
import app.feature.FeatureGate;

/**
 * The app's event log: each event, warning and error is written to logcat and kept (the last
 * 500, readable through getRecords), and events go on to the analytics SDK (FeatureGate).
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static final int MAX_RECORDS = 500;
    private static final List<String> records = new ArrayList<>();

    public static void logEvent(String name) {
        logEvent(name, null);
    }

    public static void logEvent(String name, String value) {
        record("event", name, value);
        FeatureGate.logEvent(name, value);
    }

    public static void logEventWithValue(String name, String value) {
        logEvent(name, value);
    }

    public static void trackEvent(String name) {
        logEvent(name);
    }

    public static void logWarning(String name, String value) {
        record("warning", name, value);
    }

    public static void logError(String message) {
        record("error", message, null);
    }

    /** A start of the app begins a new session. */
    public static void trackStartup() {
        DeviceInfoStore.refreshSessionId();
        logEvent(AppConfig.EventNames.eventAppStart);
    }

    /** Makes sure there is a session for what is tracked. */
    public static void initTracking() {
        if (TextUtils.isEmpty(DeviceInfoStore.getSessionId())) {
            DeviceInfoStore.refreshSessionId();
        }
    }

    /** What was recorded, oldest first: "event name", "event name=value", "warning …", "error …". */
    public static List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private static void record(String level, String name, String value) {
        String line = level + " " + name + (value == null ? "" : "=" + value);
        Log.d(TAG, line);
        synchronized (records) {
            records.add(line);
            if (records.size() > MAX_RECORDS) {
                records.remove(0);
            }
        }
    }
}
