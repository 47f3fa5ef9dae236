package app.ads;

/**
 * Told when a banner's refresh interval has passed.
 */
public interface RefreshListener {
    void onRefreshFinished();
}
