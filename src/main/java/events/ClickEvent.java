package events;

/**
 * A click on a banner's ad, for its ad id.
 */
public class ClickEvent {
    public final String adId;

    public ClickEvent(String adId) {
        this.adId = adId;
    }
}
