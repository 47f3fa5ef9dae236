/*
 * Checks banner cache, show and payload-load requests for one ad unit and then passes them on.
 * Each request first calls isBannerLocationValid, which needs a ready SDK, a banner set through
 * setBanner and a non-empty banner location. When the check passes, cache and show queue an
 * AdUnitTask on the inherited executor and loadWithPayload submits to AdRequests. When it fails,
 * an error Message is posted to the handler instead. No request can pass until setBanner has run,
 * and hasCachedAd reads the banner without making that check.
 */
package banner;

import app.network.AdHandler;
import app.network.RequestDispatcher;

import app.network.Reporter;
import app.storage.FileCache;

import ads.config.RequestBody;
import ads.config.SdkConfig;

import app.ads.AdLoader;
import app.ads.AdTypeTraits;
import app.ads.AdUnitManager;
import app.monitor.StringUtils;
import app.ads.TimeGate;
import app.storage.Clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.chartboost_helium.sdk.ChartboostBanner;
import com.chartboost_helium.sdk.Events.ChartboostCacheError;
import com.chartboost_helium.sdk.Events.ChartboostShowError;
import com.chartboost_helium.sdk.Libraries.CBLogging;
import com.chartboost_helium.sdk.Networking.h;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class AdUnitBannerManager extends AdUnitManager implements BannerManager {

    /**
     * Kept so that error callbacks can be built as inner-class instances through adUnit.new
     * Message.
     */
    public final AdTypeTraits adUnit;
    /**
     * Error messages are posted here rather than run directly, so listeners receive them later on
     * this handler's thread.
     */
    public final Handler handler;

    public AdUnitBannerManager(Context context, AdTypeTraits adUnit, ScheduledExecutorService backgroundExecutorService, AdLoader loader, FileCache fileCache, RequestDispatcher requestDispatcher, h connectionInfo, RequestBody requestBody, AtomicReference<SdkConfig> configReference, SharedPreferences sharedPreferences, Clock timeProvider, Handler handler, com.chartboost_helium.sdk.OooO0O0_2 messageFactory, Reporter reporter, com.chartboost_helium.sdk.OooO0OO_2 impressionFactory, AdHandler adHandler, app.tracking.SessionManager sessionManager, app.ads.ShowController showController, TimeGate timeGate) {
        super(context, adUnit, backgroundExecutorService, loader, fileCache, requestDispatcher, connectionInfo, requestBody, configReference, sharedPreferences, timeProvider, handler, messageFactory, reporter, impressionFactory, adHandler, sessionManager, showController, timeGate);
        this.adUnit = adUnit;
        this.handler = handler;
    }

    /**
     * Short-circuits on a null controller, so the two static checks run only when there is an
     * instance, and both of them must hold.
     */
    public final boolean isSdkReady(com.chartboost_helium.sdk.OooOO0_2 sdkController) {
        return sdkController != null && com.chartboost_helium.sdk.OooO00o_2.OooO0oO() && com.chartboost_helium.sdk.OooOO0_2.OooOooO();
    }

    /**
     * Returns false without logging when the SDK is not ready or no banner has been set yet; only
     * an empty location produces a posted error here.
     */
    public boolean isBannerLocationValid() {
        com.chartboost_helium.sdk.OooOO0_2 sdk = com.chartboost_helium.sdk.OooOO0_2.OooO0Oo();
        if (!isSdkReady(sdk) || banner == null) {
            return false;
        }

        String location = banner.getLocation();
        return validateLocation(location);
    }

    /**
     * An empty or null location logs, posts code 6 with an INTERNAL cache error, and returns
     * false. Through cache this leads to a second post: validateLocation sends INTERNAL, then
     * postCacheSessionError sends SESSION_NOT_STARTED for the same request.
     */
    public final boolean validateLocation(String location) {
        if (StringUtils.isEmptyOrNullString(location)) {
            CBLogging.OooO0OO("AdUnitBannerManager", "Location cannot be empty");
            ChartboostCacheError error = new ChartboostCacheError(ChartboostCacheError.Code.INTERNAL);
            handler.post(adUnit.new Message(6, location, null, error, false, ""));
            return false;
        }
        return true;
    }

    /**
     * The location falls back to null when no banner is set, and the caller's message travels as
     * the last Message argument.
     */
    public final void postCacheSessionError(String message) {
        ChartboostCacheError error = new ChartboostCacheError(ChartboostCacheError.Code.SESSION_NOT_STARTED);
        AdTypeTraits.Message callback;
        String location = banner != null ? banner.getLocation() : null;
        callback = adUnit.new Message(6, location, null, error, false, message);
        handler.post(callback);
    }

    /**
     * Differs from the cache variant only in code 7, a ChartboostShowError and a true flag;
     * loadWithPayload also reports its failures through here.
     */
    public final void postShowSessionError(String message) {
        ChartboostShowError error = new ChartboostShowError(ChartboostShowError.Code.SESSION_NOT_STARTED, false);
        AdTypeTraits.Message callback;
        String location = banner != null ? banner.getLocation() : null;
        callback = adUnit.new Message(7, location, null, error, true, message);
        handler.post(callback);
    }

    @Override
    public void cache(String message) {
        if (isBannerLocationValid()) {
            // Task code 3 together with the banner's current location; the executor runs it after
            // this call returns.
            AdUnitTask task = new AdUnitTask(3, banner.getLocation(), null, null, null);
            executor.execute(task);
        } else {
            postCacheSessionError(message);
        }
    }

    @Override
    public void show(String message) {
        if (isBannerLocationValid()) {
            // The same path as cache but with task code 4.
            AdUnitTask task = new AdUnitTask(4, banner.getLocation(), null, null, null);
            executor.execute(task);
        } else {
            postShowSessionError(message);
        }
    }

    @Override
    public void loadWithPayload(String payload, String message) {
        if (isBannerLocationValid()) {
            // A payload load goes straight to AdRequests with the value 2 rather than through the
            // executor.
            app.ads.AdRequests.submit(banner.getLocation(), payload, 2);
        } else {
            postShowSessionError(message);
        }
    }

    /**
     * Precondition: setBanner must already have been called, because banner is dereferenced here
     * without a null check.
     */
    @Override
    public boolean hasCachedAd() {
        return getReadyAdData(banner.getLocation()) != null;
    }

    public AdTypeTraits getAdUnit() {
        return adUnit;
    }

    /**
     * Every later request reads its location from this banner, so replacing it redirects cache,
     * show and load calls.
     */
    public void setBanner(ChartboostBanner banner) {
        this.banner = banner;
    }
}
