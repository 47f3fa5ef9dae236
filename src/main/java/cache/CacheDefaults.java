package cache;

/**
 * Defaults of the ad cache: how long cached ad files are kept, in seconds (7 days).
 */
public final class CacheDefaults {
    public static int defaultCacheTtl = 7 * 24 * 60 * 60;

    private CacheDefaults() {
    }
}
