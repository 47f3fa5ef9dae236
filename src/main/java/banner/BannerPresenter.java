/*
 * Runs one banner's cache and show cycle. The presenter checks the SDK, the attached view and
 * device support, obtains a BannerController the first time that check passes, and forwards cache
 * or show to it. Results come back through onBannerCacheResult, onBannerShowResult and
 * handleClick, which track the outcome and relay it to the BannerCallback. The shared RefreshTimer
 * supplies two timers: a show arms the timeout, and results or a timeout re-arm refresh. When
 * refresh finishes, it re-enters handleShowRequest. bind must run first, and release disposes the
 * timer and clears all references.
 */
package banner;

import callbacks.BannerCallback;
import callbacks.BannerController;

import events.CacheEvent;
import events.ClickEvent;
import events.ShowEvent;

import app.ads.RefreshListener;
import app.ads.RefreshTimer;
import app.ads.TimeoutListener;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.chartboost_helium.sdk.Banner.BannerSize;
import com.chartboost_helium.sdk.ChartboostBanner;
import com.chartboost_helium.sdk.Events.ChartboostCacheError;
import com.chartboost_helium.sdk.Events.ChartboostClickError;
import com.chartboost_helium.sdk.Events.ChartboostShowError;
import com.chartboost_helium.sdk.Libraries.CBLogging;
import com.chartboost_helium.sdk.R;

public class BannerPresenter implements RefreshListener, TimeoutListener {

    /**
     * Handed to the SDK instance by registerBanner the first time a controller is obtained.
     */
    public ChartboostBanner banner;

    public BannerView view;
    /**
     * Stays null until initSdk succeeds; while it is null, canProceedAction reports INTERNAL
     * errors and isCached reports a failed cache.
     */
    public BannerController controller;
    public BannerSize size;
    /**
     * Created fresh in each bind and used only by showBanner to apply the size before showing.
     */
    public BannerSizeHelper helper;
    /**
     * Every method guards against null here except initSdk, so bind needs a non-null timer before
     * a controller can be fetched.
     */
    public RefreshTimer refreshTimer;
    public String location;
    public BannerCallback listener;

    /**
     * controller is left untouched, so rebinding keeps a controller that was already obtained.
     */
    public void bind(ChartboostBanner banner, BannerView view, String location, BannerSize size, BannerCallback listener, RefreshTimer refreshTimer) {
        this.banner = banner;
        this.view = view;
        this.location = location;
        this.size = size;
        this.listener = listener;
        this.refreshTimer = refreshTimer;
        helper = new BannerSizeHelper();
    }

    /**
     * Action 1 means cache and action 2 means show. For example, with no controller and action 2,
     * the listener receives onAdShown with an INTERNAL show error and the method returns false;
     * any other action value notifies nobody.
     */
    public final boolean canProceedAction(int action) {
        if (controller != null) {
            if (controller.isBannerEnabled()) {
                return true;
            }
            notifyBannerDisabled(action);
        } else {
            notifyInternalError(action);
        }
        return false;
    }

    public BannerAttributes readAttributes(Resources.Theme theme, AttributeSet attrs) {
        // The TypedArray must be recycled before returning. A missing location attribute yields
        // null, and a missing size falls back to 0 before BannerSize.fromInteger converts it.
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.ChartboostBanner, 0, 0);
        String placementName = typedArray.getString(R.styleable.ChartboostBanner_location);
        int size = typedArray.getInt(R.styleable.ChartboostBanner_size, 0);
        typedArray.recycle();
        BannerAttributes out = new BannerAttributes();
        out.location = placementName;
        out.size = BannerSize.fromInteger(size);
        return out;
    }

    /**
     * The timer is stopped and disposed first so that no pending task calls back into this
     * presenter after its fields are cleared. Afterwards cacheInternal and handleShowRequest
     * return silently, because both view and listener are null.
     */
    public void release() {
        if (refreshTimer != null) {
            CBLogging.OooO00o("BannerPresenter", "Unregister refresh and timeout for location: " + location);
            refreshTimer.stopTimeout();
            refreshTimer.stopRefresh();
            refreshTimer.dispose();
            refreshTimer = null;
        }
        view = null;
        location = null;
        listener = null;
        helper = null;
        controller = null;
        banner = null;
    }

    public void handleCacheResult(String location, String adId, ChartboostCacheError error) {
        // Tracking happens before the listener is notified, and a null error counts as success.
        trackCacheResult(error);
        if (listener != null) {
            listener.onAdCached(new CacheEvent(adId), error);
        }
    }

    public void handleShowResult(String location, String adId, ChartboostShowError error) {
        reportShowResult(error);
        trackShowResult(error);
        // Stops the timeout so it cannot report a failure after a result has arrived.
        unregisterTimeout();
        ShowEvent ad = new ShowEvent(adId);
        ad.location = location;
        if (listener != null) {
            listener.onAdShown(ad, error);
            // Auto-refresh is handled only when a listener exists: it first caches the next ad
            // with no payload, then restarts the refresh timer.
            if (refreshTimer != null && refreshTimer.isAutoRefreshEnabled()) {
                reload();
                registerRefresh();
            }
        }
    }

    public void pauseTimeout() {
        if (refreshTimer != null) {
            CBLogging.OooO00o("BannerPresenter", "Pause timeout for location: " + location);
            refreshTimer.pauseTimeoutTask();
        }
    }

    public void resumeTimeout() {
        if (refreshTimer != null) {
            CBLogging.OooO00o("BannerPresenter", "Resume timeout if was paused for location: " + location);
            refreshTimer.resumeTimeoutTask();
        }
    }

    /**
     * With no controller, the listener receives an INTERNAL cache error with an empty ad id, and
     * the method returns false.
     */
    public boolean isCached() {
        if (controller != null) {
            return controller.isAdCached(location);
        } else if (listener != null) {
            listener.onAdCached(new CacheEvent(""), new ChartboostCacheError(ChartboostCacheError.Code.INTERNAL));
        }
        return false;
    }

    public void loadAd(String message) {
        cacheInternal(message);
    }

    /**
     * The checks run in a fixed order: initialised SDK, attached view, supported device, then the
     * controller gate. The first one that fails reports SESSION_NOT_STARTED,
     * BANNER_VIEW_IS_DETACHED, NO_CACHED_AD or the canProceedAction error. Both timers are stopped
     * before showBanner so that it starts a new timeout.
     */
    public void handleShowRequest() {
        if (isSdkUninitialised()) {
            CBLogging.OooO0OO("BannerPresenter", "Chartboost SDK is not initialised");
            if (listener != null) {
                listener.onAdShown(new ShowEvent(""), new ChartboostShowError(ChartboostShowError.Code.SESSION_NOT_STARTED, false));
            }
            return;
        }
        if (view == null) {
            CBLogging.OooO0OO("BannerPresenter", "Banner View is not attached, re-create banner.");
            if (listener != null) {
                listener.onAdShown(new ShowEvent(""), new ChartboostShowError(ChartboostShowError.Code.BANNER_VIEW_IS_DETACHED, false));
            }
            return;
        }
        if (view.isUnsupported()) {
            CBLogging.OooO0OO("BannerPresenter", "Banner is not supported for this Android version");
            if (listener != null) {
                listener.onAdShown(new ShowEvent(""), new ChartboostShowError(ChartboostShowError.Code.NO_CACHED_AD, false));
            }
            return;
        }
        initSdk();
        if (canProceedAction(2)) {
            unregisterTimeout();
            unregisterRefresh();
            showBanner();
        }
    }

    /**
     * Uses the same gates as handleShowRequest with cache error codes, except that an unsupported
     * device maps to NO_AD_FOUND. When the controller gate fails, the listener has already been
     * notified and the extra line is only a log.
     */
    public final void cacheInternal(String message) {
        if (isSdkUninitialised()) {
            CBLogging.OooO0OO("BannerPresenter", "Chartboost SDK is not initialised");
            if (listener != null) {
                listener.onAdCached(new CacheEvent(""), new ChartboostCacheError(ChartboostCacheError.Code.SESSION_NOT_STARTED));
            }
            return;
        }
        if (view == null) {
            CBLogging.OooO0OO("BannerPresenter", "Banner View is not attached, re-create banner.");
            if (listener != null) {
                listener.onAdCached(new CacheEvent(""), new ChartboostCacheError(ChartboostCacheError.Code.BANNER_VIEW_IS_DETACHED));
            }
            return;
        }
        if (view.isUnsupported()) {
            CBLogging.OooO0OO("BannerPresenter", "Banner is not supported for this Android version");
            if (listener != null) {
                listener.onAdCached(new CacheEvent(""), new ChartboostCacheError(ChartboostCacheError.Code.NO_AD_FOUND));
            }
            return;
        }
        initSdk();
        if (canProceedAction(1)) {
            cacheBanner(message);
        } else {
            CBLogging.OooO00o("BannerPresenter", "Banner is currently processing action cache");
        }
    }

    /**
     * The controller is fetched only while it is still null, so a null result is retried on the
     * next cache or show. Banner registration and listener wiring happen once, on the first
     * successful fetch.
     */
    public final void initSdk() {
        if (controller == null) {
            controller = com.chartboost_helium.sdk.OooOO0_2.OooOOO();
            if (controller != null) {
                registerBanner();
                refreshTimer.setRefreshListener(this);
                refreshTimer.setTimeoutListener(this);
            }
        }
    }

    public final boolean isSdkUninitialised() {
        com.chartboost_helium.sdk.OooOO0_2 sdk = com.chartboost_helium.sdk.OooOO0_2.OooO0Oo();
        // True when no instance exists or when its OooOooo() check is false.
        return sdk == null || !sdk.OooOooo();
    }

    public final void registerBanner() {
        com.chartboost_helium.sdk.OooOO0_2 sdk = com.chartboost_helium.sdk.OooOO0_2.OooO0Oo();
        // Registration needs both the banner and an SDK instance; otherwise it only logs.
        if (banner != null && sdk != null) {
            sdk.OooO0oo(banner);
        } else {
            CBLogging.OooO0OO("BannerPresenter", "Please start with Chartboost SDK before creating any ChartboostBanner objects");
        }
    }

    public final void notifyInternalError(int action) {
        if (listener != null) {
            if (action == 1) {
                listener.onAdCached(new CacheEvent(""), new ChartboostCacheError(ChartboostCacheError.Code.INTERNAL));
            } else if (action == 2) {
                listener.onAdShown(new ShowEvent(""), new ChartboostShowError(ChartboostShowError.Code.INTERNAL, false));
            }
        }
    }

    public final void notifyBannerDisabled(int action) {
        if (listener != null) {
            if (action == 1) {
                listener.onAdCached(new CacheEvent(""), new ChartboostCacheError(ChartboostCacheError.Code.BANNER_DISABLED));
            } else if (action == 2) {
                listener.onAdShown(new ShowEvent(""), new ChartboostShowError(ChartboostShowError.Code.BANNER_DISABLED, false));
            }
        }
    }

    /**
     * The timeout is armed before the size is applied. The controller's show runs only if
     * helper.applySize succeeds; otherwise the failure is tracked as BANNER_VIEW_IS_DETACHED and
     * reported to the listener.
     */
    public final void showBanner() {
        registerTimeout();
        if (helper.applySize(view, size)) {
            controller.show(getLocation(), "");
        } else {
            CBLogging.OooO0OO("BannerPresenter", "Banner size was not set successfully. Detach and re-create the banner");
            ChartboostShowError error = new ChartboostShowError(ChartboostShowError.Code.BANNER_VIEW_IS_DETACHED, false);
            trackShowFailure(error);
            if (listener != null) {
                listener.onAdShown(new ShowEvent(""), error);
            }
        }
    }

    public final void registerRefresh() {
        if (refreshTimer != null) {
            CBLogging.OooO00o("BannerPresenter", "Register refresh for location: " + location + " at intervals of " + refreshTimer.getRefreshInterval() + " sec");
            // The listener is set again here so the refresh still reaches this presenter when
            // initSdk has not wired it yet.
            refreshTimer.setRefreshListener(this);
            refreshTimer.startRefresh();
        }
    }

    public final void unregisterRefresh() {
        if (refreshTimer != null) {
            CBLogging.OooO00o("BannerPresenter", "Unregister refresh for location: " + location);
            refreshTimer.stopRefresh();
        }
    }

    public void restartRefresh() {
        if (refreshTimer != null) {
            CBLogging.OooO00o("BannerPresenter", "Restart refresh if was paused for location: " + location);
            refreshTimer.restartRefreshTask();
        }
    }

    public void pauseRefresh() {
        if (refreshTimer != null) {
            CBLogging.OooO00o("BannerPresenter", "Pause refresh for location: " + location);
            refreshTimer.pauseRefreshTask();
        }
    }

    /**
     * This flag decides whether a show result reloads the ad and whether a click triggers a new
     * show.
     */
    public void setAutoRefresh(boolean shouldAutoRefresh) {
        if (refreshTimer != null) {
            refreshTimer.setAutoRefreshEnabled(shouldAutoRefresh);
        }
    }

    public final void registerTimeout() {
        if (refreshTimer != null) {
            CBLogging.OooO00o("BannerPresenter", "Register timeout for location: " + location + " at intervals of " + refreshTimer.getTimeoutInterval() + " sec");
            refreshTimer.setTimeoutListener(this);
            refreshTimer.startTimeout();
        }
    }

    public final void unregisterTimeout() {
        if (refreshTimer != null) {
            CBLogging.OooO00o("BannerPresenter", "Un-register timeout for location: " + location);
            refreshTimer.stopTimeout();
        }
    }

    public void reload() {
        // A null payload makes cacheBanner use a plain cache.
        cacheInternal(null);
    }

    public final void cacheBanner(String message) {
        // Any non-null message, including an empty string, takes the payload route.
        if (message != null) {
            controller.cacheWithPayload(getLocation(), message, "");
        } else {
            controller.cache(getLocation(), "");
        }
    }

    public final void reportShowResult(ChartboostShowError error) {
        com.chartboost_helium.sdk.OooOO0_2 sdk = com.chartboost_helium.sdk.OooOO0_2.OooO0Oo();
        // Reports OooO0o0(2) only for a successful show and only when an SDK instance exists.
        if (sdk != null && error == null) {
            sdk.OooO0o0(2);
        }
    }

    public final void trackShowResult(ChartboostShowError error) {
        if (error != null) {
            trackShowFailure(error);
        } else {
            // On success the event carries an empty error code.
            tracking.Tracker.track(new com.chartboost_helium.sdk.Tracking.OooO0OO_2("show_finish_success", "", "Banner", location));
        }
    }

    public final void trackCacheResult(ChartboostCacheError error) {
        if (error != null) {
            trackCacheFailure(error);
        } else {
            tracking.Tracker.track(new com.chartboost_helium.sdk.Tracking.OooO0OO_2("cache_finish_success", "", "Banner", location));
        }
    }

    public final void trackCacheFailure(ChartboostCacheError error) {
        // The error code is the enum name of the error, or an empty string when the error has no
        // code.
        String errorCode = cacheErrorName(error);
        tracking.Tracker.track(new com.chartboost_helium.sdk.Tracking.OooO0OO_2("cache_finish_failure", errorCode, "Banner", location));
        CBLogging.OooO00o("BannerPresenter", "onBannerCacheFail: " + errorCode);
    }

    public final void trackShowFailure(ChartboostShowError error) {
        String errorCode = showErrorName(error);
        tracking.Tracker.track(new com.chartboost_helium.sdk.Tracking.OooO0OO_2("show_finish_failure", errorCode, "Banner", location));
        CBLogging.OooO00o("BannerPresenter", "onBannerShowFail: " + errorCode);
    }

    public String getLocation() {
        return location;
    }

    public String setLocation(String location) {
        return this.location = location;
    }

    public void setListener(BannerCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onRefreshFinished() {
        CBLogging.OooO00o("BannerPresenter", "Notify refresh finished for location: " + location);
        handleShowRequest();
    }

    @Override
    public void onTimeoutFinished() {
        CBLogging.OooO00o("BannerPresenter", "Notify timeout finished for location: " + location);
        unregisterTimeout();
        registerRefresh();
        if (listener != null) {
            ChartboostShowError error = new ChartboostShowError(ChartboostShowError.Code.INTERNAL, false);
            listener.onAdShown(new ShowEvent(""), error);
            com.chartboost_helium.sdk.OooOO0_2 sdk = com.chartboost_helium.sdk.OooOO0_2.OooO0Oo();
            if (sdk != null) {
                sdk.Oooo00O();
            }
        }
    }

    /**
     * Returns an empty string for a null error or a null OooO0O0 code; otherwise returns that
     * code's enum name.
     */
    public final String cacheErrorName(ChartboostCacheError error) {
        String errorName = "";
        if (error != null && error.OooO0O0 != null) {
            errorName = error.OooO0O0.name();
        }
        return errorName;
    }

    public final String showErrorName(ChartboostShowError error) {
        String errorName = "";
        if (error != null && error.OooO0O0 != null) {
            errorName = error.OooO0O0.name();
        }
        return errorName;
    }

    public void onBannerCacheResult(String location, String adId, ChartboostCacheError error) {
        // Refresh is re-armed before the result is handled, so the next cycle is scheduled whether
        // the cache succeeded or failed.
        registerRefresh();
        handleCacheResult(location, adId, error);
    }

    public void onBannerShowResult(String location, String adId, ChartboostShowError error) {
        // When the error's OooO0OO flag is set, a new show request follows immediately after the
        // failure has been reported.
        registerRefresh();
        handleShowResult(location, adId, error);
        if (error != null && error.OooO0OO) {
            handleShowRequest();
        }
    }

    public void handleClick(final String location, String adId, ChartboostClickError error) {
        // With auto-refresh on, a click starts a new show request before the listener hears about
        // the click.
        if (refreshTimer != null && refreshTimer.isAutoRefreshEnabled()) {
            handleShowRequest();
        }
        if (listener != null) {
            listener.onAdClicked(new ClickEvent(adId), error);
        }
    }

    /**
     * Holds the location and size that readAttributes reads from XML attributes.
     */
    public static class BannerAttributes {
        public String location;
        public BannerSize size;
    }
}
