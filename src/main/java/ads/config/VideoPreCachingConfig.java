package ads.config;

import org.json.JSONObject;

/**
 * The "videoPreCaching" part of the SDK configuration: the video cache's size limit (bytes), how
 * many videos may be downloaded per time window (seconds), and how long a video is kept (seconds).
 */
public class VideoPreCachingConfig {
    public long maxBytes = 50L * 1024 * 1024;
    public int maxUnitsPerTimeWindow = 10;
    public long timeWindow = 18000;
    public long ttl = 604800;

    public VideoPreCachingConfig parse(JSONObject json) {
        maxBytes = json.optLong("maxBytes", maxBytes);
        maxUnitsPerTimeWindow = json.optInt("maxUnitsPerTimeWindow", maxUnitsPerTimeWindow);
        timeWindow = json.optLong("timeWindow", timeWindow);
        ttl = json.optLong("ttl", ttl);
        return this;
    }
}
