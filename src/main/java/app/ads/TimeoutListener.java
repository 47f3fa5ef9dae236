package app.ads;

/**
 * Told when a banner's show has timed out.
 */
public interface TimeoutListener {
    void onTimeoutFinished();
}
