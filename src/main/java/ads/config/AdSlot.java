package ads.config;

import ads.AdCatalog;

/**
 * Holds a slot's id, label, request body, priority and catalog entry, all set once.
 */
public class AdSlot {
    public final String id;
    public final String label;
    public final RequestBody body;
    public final int priority;
    public final AdCatalog.Entry type;

    public AdSlot(String id, String label, RequestBody body, int priority, AdCatalog.Entry type) {
        this.id = id;
        this.label = label;
        this.body = body;
        this.priority = priority;
        this.type = type;
    }
}
