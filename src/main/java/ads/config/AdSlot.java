package ads.config;

import app.ads.Request;

/**
 * Holds a slot's host, path, request body, priority and request callback, all set once.
 */
public class AdSlot {
    public final String id;
    public final String label;
    public final RequestBody body;
    public final int priority;
    public final Request.Callback type;

    public AdSlot(String id, String label, RequestBody body, int priority, Request.Callback type) {
        this.id = id;
        this.label = label;
        this.body = body;
        this.priority = priority;
        this.type = type;
    }
}
