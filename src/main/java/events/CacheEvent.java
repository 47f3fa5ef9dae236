package events;

/**
 * A banner's cache result, for its ad id.
 */
public class CacheEvent {
    public final String adId;

    public CacheEvent(String adId) {
        this.adId = adId;
    }
}
