package app.events;

/**
 * A shown ad as the show event reports it: ad id, location and impression depth.
 */
public class EventData {
    public final String adId;
    public final String location;
    public final int depth;

    public EventData(String adId, String location, int depth) {
        this.adId = adId;
        this.location = location;
        this.depth = depth;
    }
}
