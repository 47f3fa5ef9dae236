package app.tracking;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad SDK's session: each start is a new session, counted in the preferences, and the
 * impressions shown in it are counted per ad type (sent as the impression depth).
 */
public class SessionManager {
    private final int session;
    private final Map<Integer, Integer> impressions = new ConcurrentHashMap<>();

    public SessionManager(SharedPreferences prefs) {
        session = prefs.getInt("session_count", 0) + 1;
        prefs.edit().putInt("session_count", session).apply();
    }

    /** 1 in the app's first session, 2 after it. */
    public int getSessionState() {
        return session == 1 ? 1 : 2;
    }

    /** Impressions of an ad type shown in this session. */
    public int getImpressionCount(int adType) {
        Integer count = impressions.get(adType);
        return count == null ? 0 : count;
    }

    public void recordImpression(int adType) {
        impressions.merge(adType, 1, Integer::sum);
    }
}
