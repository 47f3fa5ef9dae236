package app.ads;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import ads.config.SdkConfig;
import ads.config.VideoPreCachingConfig;

/**
 * The video cache's rules from the SDK configuration's video pre-caching settings: at most
 * maxUnitsPerTimeWindow downloads per window of timeWindow seconds (the window starts with its
 * first download), at most maxBytes on disk, and files older than ttl seconds expire.
 */
public class CachePolicy {
    private final AtomicReference<SdkConfig> configRef;
    private long windowStartTime;
    private int downloads;

    public CachePolicy(AtomicReference<SdkConfig> configRef) {
        this.configRef = configRef;
    }

    private VideoPreCachingConfig config() {
        return configRef.get().videoPreCaching;
    }

    public synchronized boolean isDownloadAllowed() {
        VideoPreCachingConfig config = config();
        if (windowStartTime != 0 && System.currentTimeMillis() - windowStartTime >= config.timeWindow * 1000L) {
            windowStartTime = 0;
            downloads = 0;
        }
        return downloads < config.maxUnitsPerTimeWindow;
    }

    public boolean exceedsMaxSize(long bytes) {
        return bytes > config().maxBytes;
    }

    public boolean isExpired(File file) {
        return System.currentTimeMillis() - file.lastModified() > config().ttl * 1000L;
    }

    public synchronized long windowStartTime() {
        return windowStartTime;
    }

    public synchronized void setWindowStartTime(long time) {
        windowStartTime = time;
    }

    public synchronized void incrementDownloadCount() {
        downloads++;
    }
}
