package adresult;

/**
 * Hears how one ad load ended: the store key of the loaded ad, or the error. The format
 * listeners ({@code ads.show.AdShowListener}, {@code ads.load.AdEventListener}, the feed,
 * full-screen, splash and lock-screen listeners, {@code app.callback2.Marker}) are this one under
 * their own names.
 */
public interface AdResultListener {
    void onLoaded(String adKey);

    void onAdError(String msg);
}
