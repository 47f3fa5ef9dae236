package app.ads;

/**
 * The outcome of one asset download round: success, time spent downloading and time from the
 * request to the outcome, in milliseconds.
 */
public interface AssetsCallback {
    void onResult(boolean success, int downloadMs, int cacheMs);
}
