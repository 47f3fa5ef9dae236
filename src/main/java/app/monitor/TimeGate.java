package app.monitor;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets a keyed action pass at most once per interval.
 */
public class TimeGate {
    private static final TimeGate INSTANCE = new TimeGate();
    private final Map<String, Long> lastPass = new HashMap<>();

    public static TimeGate getInstance() {
        return INSTANCE;
    }

    /**
     * True when the key has not passed within the last intervalMs; a pass records the time.
     */
    public synchronized boolean allow(String key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastPass.get(key);
        if (last != null && now - last < intervalMs) {
            return false;
        }
        lastPass.put(key, now);
        return true;
    }

    public boolean canPass(String key, long intervalMs) {
        return allow(key, intervalMs);
    }
}
