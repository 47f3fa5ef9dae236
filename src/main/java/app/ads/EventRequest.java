package app.ads;

import org.json.JSONException;

import ads.config.RequestBody;
import app.events.EventData;

/**
 * Tells the ad host that an ad was shown (a POST of the ad id, location and impression depth).
 */
public class EventRequest extends Request {
    public EventRequest(String endpoint, RequestBody body, EventData data, ShowEventListener listener) {
        super(endpoint, body, 1, listener);
        method = 1;
        try {
            params.put("ad_id", data.adId).put("location", data.location).put("imp_depth", data.depth);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
