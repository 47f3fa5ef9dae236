/*
 * Holds the event-tracking settings, built by fromJson from the optional tracking sub-object of a
 * config JSON object, with a default for each absent key; the fields are public and mutable.
 */
package ads.config;

import org.json.JSONObject;

public class TrackingConfig {

    public boolean enabled;

    public String endpoint;

    public int eventLimit;

    public int windowDuration;

    /**
     * Stores the values as given with no range checks; fromJson is the path that applies defaults.
     */
    public TrackingConfig(boolean enabled, String endpoint, int eventLimit, int windowDuration) {
        this.enabled = enabled;
        this.endpoint = endpoint;
        this.eventLimit = eventLimit;
        this.windowDuration = windowDuration;
    }

    /**
     * The endpoint fallback comes from app.AppSettings.adTrackingEndpoint(), called each time
     * fromJson runs.
     */
    public static TrackingConfig fromJson(JSONObject json) {

        // Accepts a null or tracking-less object and then yields tracking disabled, the setting's
        // endpoint, an event limit of 10 and a window duration of 60.
        JSONObject obj = json == null ? new JSONObject() : json;
        JSONObject trackingConfigObj = obj.optJSONObject("tracking");
        // An absent or non-object tracking key is replaced by an empty object, so each lookup
        // below falls to its default.
        if (trackingConfigObj == null) trackingConfigObj = new JSONObject();

        boolean enabled = trackingConfigObj.optBoolean("enabled", false);
        String endpoint = trackingConfigObj.optString("endpoint", app.AppSettings.adTrackingEndpoint());
        int eventLimit = trackingConfigObj.optInt("eventLimit", 10);
        int windowDuration = trackingConfigObj.optInt("windowDuration", 60);

        return new TrackingConfig(enabled, endpoint, eventLimit, windowDuration);
    }

    public String getEndpoint() {
        return endpoint;
    }

    public int getEventLimit() {
        return eventLimit;
    }

    public int getWindowDuration() {
        return windowDuration;
    }

    public boolean getEnabled() {
        return enabled;
    }

}
