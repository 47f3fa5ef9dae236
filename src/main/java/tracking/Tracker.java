/*
 * Every event path ends in send. Under one class lock it checks that init ran and the level is on,
 * applies a fixed-window limit and posts a JSON body through the dispatcher. The window start and
 * its counter are static and shared by all callers; init resets both. The config is read through
 * the AtomicReference on each send, so a swapped config is used without a new init.
 */
package tracking;

import com.chartboost_helium.sdk.Libraries.CBLogging;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;

import ads.config.SdkConfig;
import ads.config.TrackingConfig;
import app.ads.Request;
import app.network.RequestDispatcher;
import app.tracking.ReportEvent;

/**
 * The ad SDK's event tracking: events of the levels the configuration's trackingLevels turn on are
 * posted to the configuration's tracking endpoint while tracking is enabled, at most eventLimit per
 * window of windowDuration seconds. Nothing is sent before init.
 */
public final class Tracker {
    /**
     * Null until init; send drops events while it, or the config it holds, is null.
     */
    private static AtomicReference<SdkConfig> configRef;
    private static RequestDispatcher dispatcher;
    private static long windowStart;
    private static int sentInWindow;

    private Tracker() {
    }

    public static synchronized void init(AtomicReference<SdkConfig> config, RequestDispatcher requestDispatcher) {
        configRef = config;
        dispatcher = requestDispatcher;
        // A windowStart of 0 makes the first send open a new window, since the current time minus
        // 0 exceeds any window length.
        windowStart = 0;
        sentInWindow = 0;
    }

    public static void track(com.chartboost_helium.sdk.Tracking.OooO00o_2 event) {
        send(event.level, event.name, event.message, event.adType, event.location, null);
    }

    /** An ad-get outcome, at the session level. */
    public static void trackSession(ReportEvent event) {
        JSONObject ad = new JSONObject();
        try {
            // A JSONException is rethrown unchecked, so a bad session event fails its caller
            // instead of being dropped as in send.
            ad.put("impression_id", event.impressionId).put("creative", event.creative).put("media_type", event.mediaType);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send("session", "ad_get", "", event.adType, event.location, ad);
    }

    /** An ad dropped from a location, at the session level. */
    public static void trackAdEvent(String name, String location) {
        // The name goes in as the message; the event is fixed as ad_removed, with no ad type.
        send("session", "ad_removed", name, "", location, null);
    }

    private static synchronized void send(String level, String name, String message, String adType, String location, JSONObject ad) {
        SdkConfig config = configRef == null ? null : configRef.get();
        if (config == null || !levelOn(config, level)) return;
        TrackingConfig tracking = config.tracking;
        if (!tracking.enabled) return;
        long now = System.currentTimeMillis();
        // With windowDuration 60 and eventLimit 10, the first event opens a window, events 2 to 10
        // pass, and later ones are dropped until 60 s after the first, when the count restarts.
        if (now - windowStart >= tracking.windowDuration * 1000L) {
            windowStart = now;
            sentInWindow = 0;
        }
        // Events over the limit are dropped, not queued.
        if (sentInWindow >= tracking.eventLimit) return;
        sentInWindow++;
        Request request = new Request(tracking.endpoint, null, 3, null);
        try {
            // A null ad leaves the ad key out of the body, because org.json removes a key that is
            // put with null.
            request.params.put("level", level).put("event", name).put("message", message)
                    .put("ad_type", adType).put("location", location).put("ad", ad).put("timestamp", now);
        } catch (JSONException e) {
            // The dropped event still counts toward the window, since the counter was raised
            // before building the request.
            CBLogging.OooO0OO("Tracker", e.toString());
            return;
        }
        request.method = 1;
        request.isAsync = true;
        dispatcher.dispatch(request);
    }

    private static boolean levelOn(SdkConfig config, String level) {
        // Any level other than critical or error, including session, follows trackSession.
        switch (level) {
            case "critical":
                return config.trackCritical;
            case "error":
                return config.trackError;
            default:
                return config.trackSession;
        }
    }
}
