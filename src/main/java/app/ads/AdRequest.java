package app.ads;

import ads.config.WebViewAdUnit;

/**
 * One location's request held by AdUnitManager, moving through the manager's numbered states.
 * Requests order by id, so each queue serves them first come, first served.
 */
public class AdRequest implements Comparable<AdRequest> {
    public final int id;
    public final String location;
    public int state;
    public WebViewAdUnit adUnit;

    public int totalMs;
    public int downloadMs;
    public int setupMs;
    public Long requestTime;
    public Integer displayMs;
    public Long showFinishedAt;
    public boolean cacheRequested;
    /**
     * The priority of the last asset download; above 2 at first, so the first download (at 2 for
     * cache or 1 for show) always starts.
     */
    public int priority = 3;
    public int assetDownloadMs;
    public int assetCacheMs;
    public Long cacheStartTime;
    public Integer cacheDurationMs;
    public Integer showDurationMs;
    public boolean showStarted;
    public boolean cacheStarted;

    public AdRequest(int id, String location, int state) {
        this.id = id;
        this.location = location;
        this.state = state;
    }

    @Override
    public int compareTo(AdRequest other) {
        return Integer.compare(id, other.id);
    }
}
