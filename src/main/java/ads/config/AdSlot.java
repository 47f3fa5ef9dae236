package ads.config;

import app.ads.Request;

/**
 * Holds a slot's host, path, request body, priority and request callback, all set once.
 */
public class AdSlot {
    public final String host;
    public final String path;
    public final RequestBody body;
    public final int priority;
    public final Request.Callback callback;

    public AdSlot(String host, String path, RequestBody body, int priority, Request.Callback callback) {
        this.host = host;
        this.path = path;
        this.body = body;
        this.priority = priority;
        this.callback = callback;
    }
}
