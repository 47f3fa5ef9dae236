package app.ads;

import com.chartboost_helium.sdk.Libraries.CBLogging;
import com.chartboost_helium.sdk.Model.CBError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.assets.AssetCallbackFactory;

/**
 * Loads ads from a bid payload (the ad unit JSON a bidder returned) instead of an ad-get request:
 * the unit's assets are downloaded, then the unit is added to the manager of its type and location
 * as READY and the cached callback is posted; a bad payload or a failed download posts a cache
 * error.
 */
public final class AdRequests {
    private static final Map<String, AdUnitManager> MANAGERS = new ConcurrentHashMap<>();

    private AdRequests() {
    }

    /** The manager that loads payloads for a type and location; null removes it. */
    public static void register(int adType, String location, AdUnitManager manager) {
        if (manager == null) MANAGERS.remove(adType + "/" + location);
        else MANAGERS.put(adType + "/" + location, manager);
    }

    public static void submit(String location, String payload, int adType) {
        AdUnitManager manager = MANAGERS.get(adType + "/" + location);
        if (manager == null) {
            CBLogging.OooO0OO("AdRequests", "No ad unit manager for " + location);
            return;
        }
        NativeAdUnit adUnit;
        try {
            adUnit = new NativeAdUnit(adType, new JSONObject(payload));
        } catch (JSONException | RuntimeException e) {
            CBLogging.OooO0OO("AdRequests", "Bad payload for " + location + ": " + e);
            fail(manager, location, CBError.CBImpressionError.INVALID_RESPONSE);
            return;
        }
        manager.adLoader.requestAssets(1, adUnit.elements, new AtomicInteger(), AssetCallbackFactory.getInstance().wrap((success, downloadMs, cacheMs) -> {
            if (!success) {
                fail(manager, location, CBError.CBImpressionError.ASSETS_DOWNLOAD_FAILURE);
                return;
            }
            manager.addAd(location, adUnit);
            manager.mainHandler.post(manager.adTypeTraits.new Message(0, location, null, null, false, adUnit.impressionId));
        }), manager.adTypeTraits.name);
    }

    private static void fail(AdUnitManager manager, String location, CBError.CBImpressionError error) {
        manager.mainHandler.post(manager.adTypeTraits.new Message(4, location, error, null, false, ""));
    }
}
