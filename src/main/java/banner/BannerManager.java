package banner;

/**
 * The banner operations of one banner's manager, for the banner's own location.
 */
public interface BannerManager {
    void cache(String message);

    void show(String message);

    void loadWithPayload(String payload, String message);

    boolean hasCachedAd();
}
