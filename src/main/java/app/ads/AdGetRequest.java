package app.ads;

import org.json.JSONException;

import ads.config.RequestBody;

/**
 * The ad-get request of the web-view ad types: the request body plus the params the manager adds.
 */
public class AdGetRequest extends Request {
    public AdGetRequest(String endpoint, RequestBody body, int priority, Callback callback) {
        super(endpoint, body, priority, callback);
    }

    /** Adds a value to the JSON sent; where names the section, and only the top level (0) is used. */
    public void addParam(String key, Object value, int where) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }
}
