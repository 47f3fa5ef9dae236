/*
 * Routes each call by location string to the BannerManager stored for it in a concurrent map, so
 * register must run for a location before cache, show or payload loads reach it; until then those
 * calls log the missing location and do nothing. isAdCached answers false for an unregistered
 * location without logging, and isBannerEnabled reads the configuration afresh on each call.
 */
package callbacks;

import com.chartboost_helium.sdk.Libraries.CBLogging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import ads.config.SdkConfig;
import banner.BannerManager;

/**
 * Banner operations by location: each goes to the banner manager registered for the location.
 * Banners are enabled by the SDK configuration.
 */
public class BannerController {
    /**
     * Shared reference, so a config set on it elsewhere is seen by the next isBannerEnabled call.
     */
    private final AtomicReference<SdkConfig> configRef;
    private final Map<String, BannerManager> managers = new ConcurrentHashMap<>();

    public BannerController(AtomicReference<SdkConfig> configRef) {
        this.configRef = configRef;
    }

    public void register(String location, BannerManager manager) {
        // A second register for the same location replaces the earlier manager.
        managers.put(location, manager);
    }

    public boolean isBannerEnabled() {
        // Reads the config and its bannerConfig without null checks, so both must be set before
        // this is called.
        return configRef.get().bannerConfig.enabled;
    }

    public boolean isAdCached(String location) {
        BannerManager manager = managers.get(location);
        return manager != null && manager.hasCachedAd();
    }

    public void cache(String location, String message) {
        BannerManager manager = find(location);
        if (manager != null) manager.cache(message);
    }

    public void show(String location, String message) {
        BannerManager manager = find(location);
        if (manager != null) manager.show(message);
    }

    public void cacheWithPayload(String location, String payload, String message) {
        BannerManager manager = find(location);
        if (manager != null) manager.loadWithPayload(payload, message);
    }

    /**
     * Shared lookup for the three actions; it returns null after logging, so each caller skips its
     * work.
     */
    private BannerManager find(String location) {
        BannerManager manager = managers.get(location);
        if (manager == null) CBLogging.OooO0OO("BannerController", "No banner registered for " + location);
        return manager;
    }
}
