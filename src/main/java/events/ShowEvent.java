package events;

/**
 * A banner's show result, for its ad id and location.
 */
public class ShowEvent {
    public final String adId;
    public String location;

    public ShowEvent(String adId) {
        this.adId = adId;
    }
}
