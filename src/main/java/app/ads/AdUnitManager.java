/*
 * Keeps one ad request per location for a single ad type and takes each request from "asked to
 * cache" or "asked to show" to a ready ad and then to a shown impression. Cache and show requests
 * wait in two sorted queues; drainQueues sends one ad-get request at a time, with the show queue
 * first. The response then starts an asset download, and the download result moves the ad to READY
 * or removes it. The show controller or tryShowAd creates and displays the impression. Failures
 * put the location under exponential backoff in retryTimes/retryCounts, and scheduleNextRetry
 * wakes the executor when the soonest backoff ends. Executor tasks and callbacks change this
 * shared state under the manager's monitor.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.chartboost_helium.sdk.ChartboostBanner;
import com.chartboost_helium.sdk.Libraries.CBLogging;
import com.chartboost_helium.sdk.Model.CBError;
import com.chartboost_helium.sdk.Model.OooO00o_2;
import com.chartboost_helium.sdk.Networking.h;
import com.chartboost_helium.sdk.OooO0o_2;
import com.chartboost_helium.sdk.OooOO0O_2;

import app.assets.AssetCallbackFactory;
import app.storage.CacheDirectory;
import app.storage.Clock;
import app.storage.FileCache;
import app.network.AdHandler;
import app.network.BannerParams;
import app.network.Reporter;
import app.network.RequestDispatcher;
import app.events.EventData;
import app.tracking.ReportEvent;
import app.tracking.SessionManager;
import tracking.Tracker;
import ads.config.Asset;
import ads.config.AdSlot;
import ads.config.RequestBody;
import ads.config.SdkConfig;
import ads.config.WebViewAdUnit;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BaseListener so the show controller, which is given this instance in the constructor,
 * can call back into onAdShow and onAdShowError.
 */
public class AdUnitManager implements BaseListener {
    private static final String TAG = "AdUnitManager";
    /**
     * Indexed by the AdRequest state codes 0 to 8 used throughout this class, for example state 6
     * is READY and 8 is DONE; reportError reads it to log a state name.
     */
    public final String[] stateNames = {
            "ASKED_TO_CACHE",
            "ASKED_TO_SHOW",
            "REQUESTING_TO_CACHE",
            "REQUESTING_TO_SHOW",
            "DOWNLOADING_TO_CACHE",
            "DOWNLOADING_TO_SHOW",
            "READY",
            "ASKING_UI_TO_SHOW_AD",
            "DONE"
    };

    /**
     * Result of prepareShow: impression is set only when every check passed, and otherwise error
     * holds the first failing check.
     */
    public static class ImpressionResult {
        public OooO00o_2 impression;
        public CBError.CBImpressionError error;

        public ImpressionResult(OooO00o_2 impression, CBError.CBImpressionError error) {
            this.impression = impression;
            this.error = error;
        }
    }

    /**
     * Runnable for the executor whose taskType picks the manager method to call; location,
     * adRequest, impression and error are passed through to that method only as it needs them.
     */
    public class AdUnitTask implements Runnable {
        @VisibleForTesting
        public final int taskType;
        public final AdRequest adRequest;
        public final OooO00o_2 impression;
        public final CBError.CBImpressionError error;

        public final String location;

        public AdUnitTask(int taskType, String location, AdRequest adRequest, OooO00o_2 impression, CBError.CBImpressionError error) {
            this.taskType = taskType;
            this.location = location;
            this.adRequest = adRequest;
            this.impression = impression;
            this.error = error;
        }


        @Override
        public void run() {
            try {
                synchronized (AdUnitManager.this) {
                    switch (taskType) {
                        case 0:
                            resume();
                            break;
                        case 2:
                            // This is the retry wakeup that scheduleNextRetry created; clearing it
                            // first lets scheduleNextRetry inside drainQueues schedule a new one
                            // instead of comparing against a future that has already fired.
                            scheduledWakeup = null;
                            drainQueues();
                            break;
                        case 3:
                            cacheAd(location);
                            break;
                        case 4:
                            showAd(location);
                            break;
                        case 5:
                            onAdShown(adRequest, impression);
                            break;
                        case 6:
                            handleShowError(adRequest, error);
                            break;
                        case 7:
                            onUserCancel(adRequest);
                            break;
                        case 8:
                            clearReady(location);
                            break;
                    }
                }
            } catch (Exception exception) {
                CBLogging.OooO0OO(TAG, exception.toString());
            }

        }
    }

    public final Context context;

    public final ScheduledExecutorService executor;
    public final AdLoader adLoader;
    public final FileCache fileCache;
    public final RequestDispatcher requestDispatcher;
    public final h connectivity;
    public final AtomicReference<SdkConfig> configRef;
    public final SharedPreferences prefs;
    public final Handler mainHandler;
    public final Reporter reporter;
    public final com.chartboost_helium.sdk.OooO0OO_2 impressionFactory;
    public final AdHandler adHandler;
    public final AdTypeTraits adTypeTraits;
    public final Clock clock;
    public final SessionManager sessionManager;
    public final com.chartboost_helium.sdk.OooO0O0_2 messageFactory;
    public final ShowController showController;
    public final TimeGate modelFactory;

    public final RequestBody requestBody;

    /**
     * Lower bound for any retry wakeup delay, and also the tolerance within which an existing
     * wakeup is kept rather than rescheduled.
     */
    public final long minDelayNanos = TimeUnit.SECONDS.toNanos(1);
    /**
     * Delay before the FIRST_SESSION_INTERSTITIALS_DISABLED message is posted by cacheAd and
     * showAd; 1 second becomes 1000 ms for postDelayed.
     */
    public final long retryDelayNanos = TimeUnit.SECONDS.toNanos(1);

    /**
     * Starts at 1 and is incremented for each AdRequest created by addAd, cacheAd or showAd.
     */
    public int nextRequestId;
    /**
     * Guard that makes drainQueues return at once when it is re-entered from a path that
     * drainQueues itself started.
     */
    public boolean processing;
    /**
     * Manager state: 0 means nothing is dispatched until resume sets 1, 1 means a new ad-get
     * request may be sent, and sendAdGetRequest sets 2 while a request is outstanding, so
     * drainQueues sends nothing more until a response or error sets 1 again.
     */
    public int state = 0;
    public ChartboostBanner banner;

    /**
     * At most one request per location; a new cache or show call for a location reuses the entry
     * that is already here.
     */
    public final Map<String, AdRequest> adsByLocation;
    /**
     * Requests asked to show wait here; drainQueues serves this queue before cacheQueue.
     */
    public final SortedSet<AdRequest> showQueue;
    public final SortedSet<AdRequest> cacheQueue;
    /**
     * Absolute clock time per location before which the location is not requested again; entries
     * are removed by pruneRetryTimes once that time is reached.
     */
    public final Map<String, Long> retryTimes;
    /**
     * Backoff exponent per location; it grows on each failure and is cleared by onAdShown.
     */
    public final Map<String, Integer> retryCounts;
    /**
     * Pending drain wakeup for the soonest retry, or null when none is scheduled.
     */
    public ScheduledFuture<?> scheduledWakeup;

    public AdUnitManager(Context context, AdTypeTraits adTypeTraits, ScheduledExecutorService executor, AdLoader adLoader, FileCache fileCache, RequestDispatcher requestDispatcher, h connectivity, RequestBody requestBody, AtomicReference<SdkConfig> configRef, SharedPreferences prefs, Clock clock, Handler mainHandler, com.chartboost_helium.sdk.OooO0O0_2 messageFactory, Reporter reporter, com.chartboost_helium.sdk.OooO0OO_2 impressionFactory, AdHandler adHandler, SessionManager sessionManager, ShowController showController, TimeGate modelFactory) {
        this.context = context;
        this.executor = executor;
        this.adLoader = adLoader;

        this.requestDispatcher = requestDispatcher;
        this.connectivity = connectivity;
        this.requestBody = requestBody;
        this.configRef = configRef;

        this.prefs = prefs;
        this.clock = clock;
        this.mainHandler = mainHandler;
        this.messageFactory = messageFactory;

        this.reporter = reporter;
        this.impressionFactory = impressionFactory;
        this.adTypeTraits = adTypeTraits;
        this.adHandler = adHandler;
        this.fileCache = fileCache;
        this.sessionManager = sessionManager;
        this.showController = showController;
        // Registers this manager as the controller's listener so that it receives onAdShow and
        // onAdShowError.
        if (this.showController != null) this.showController.setListener(this);
        this.modelFactory = modelFactory;

        nextRequestId = 1;
        adsByLocation = new HashMap<>();
        showQueue = new TreeSet<>();
        cacheQueue = new TreeSet<>();
        retryTimes = new HashMap<>();
        retryCounts = new HashMap<>();
        processing = false;
    }
    /**
     * Called from the ad-get callback. It first reports the ad unit, then returns the manager to
     * state 1 so the queues can send the next request, and then starts the asset download for this
     * request.
     */
    public synchronized void onAdDataReceived(AdRequest adRequest, WebViewAdUnit adUnit) {
        reportAdEvent(adRequest.location, adUnit);
        state = 1;
        // REQUESTING_TO_CACHE (2) becomes DOWNLOADING_TO_CACHE (4); any other state, normally
        // REQUESTING_TO_SHOW (3), becomes DOWNLOADING_TO_SHOW (5).
        adRequest.state = (adRequest.state == 2 ? 4 : 5);
        adRequest.adUnit = adUnit;
        onAdStateChanged(adRequest);
    }

    /**
     * Verifies that all AdUnit elements exist. Returns ASSET_MISSING if at least one does not exist.
     * Does not perform a check on the WebView.
     *
     * @return ASSET_MISSING or null
     */
    public final CBError.CBImpressionError checkAssets(WebViewAdUnit adUnit, File cacheDirectory, String location) {
        // Checks every asset, not only up to the first missing one, so each missing asset is
        // logged and tracked once before ASSET_MISSING is returned.
        CBError.CBImpressionError result = null;
        for (Asset asset : adUnit.elements.values()) {
            File file = asset.resolve(cacheDirectory);
            if (file != null && file.exists()) continue;
            CBLogging.OooO0OO(TAG, "Asset does not exist: " + asset.name);
            result = CBError.CBImpressionError.ASSET_MISSING;
            com.chartboost_helium.sdk.Tracking.OooO00o_2 trackingEvent = new com.chartboost_helium.sdk.Tracking.OooO00o_2("show_unavailable_asset_error", asset.name, adTypeTraits.name, location);
            Tracker.track(trackingEvent
            );
        }
        return result;
    }

    /**
     * Returns -1 when there is no impression or its OooOoOO() result is not a DepthAd.
     */
    public final int getImpressionDepth(OooO00o_2 impression) {
        int depth = -1;
        if (impression != null) {
            OooO0o_2 ad = impression.OooOoOO();
            if (ad instanceof DepthAd) depth = ((DepthAd) ad).getDepth();
        }
        return depth;
    }

    public final String loadTemplate(WebViewAdUnit adUnit, File cacheDirectory, String location) {
        return loadTemplateHtml(adUnit, cacheDirectory, location);
    }

    /**
     * A null html means the template failed to load or render in loadTemplateHtml.
     */
    public final CBError.CBImpressionError checkWebViewLoaded(String html) {
        return html == null ? CBError.CBImpressionError.ERROR_LOADING_WEB_VIEW : null;
    }

    /**
     * Builds the impression with an ImpressionListener bound to this request; the video repository
     * is passed only when a show controller exists, and null otherwise.
     */
    public final OooO00o_2 createImpression(AdRequest adRequest, String html) {
        VideoRepository videoRepository = showController != null ? showController.getVideoRepository(): null;
        return new OooO00o_2(context, adRequest.adUnit, new ImpressionListener(this, adRequest), fileCache, requestDispatcher, requestBody, prefs, mainHandler, messageFactory, reporter, impressionFactory, adHandler, adTypeTraits, adRequest.location, html, banner, videoRepository,modelFactory);
    }

    public final boolean isRetrying(String location) {
        return retryTimes.containsKey(location);
    }

    /**
     * Builds and dispatches one ad-get request for adRequest, which processQueue has already moved
     * to state 2 or 3. The callback later calls onAdDataReceived or handleCacheError. Any
     * exception while building the request is caught and treated as a cache error, so the
     * manager's state does not stay at 2.
     */
    public final void sendAdGetRequest(final AdRequest adRequest, int priority) {

        try {

            SdkConfig config = configRef.get();
            boolean bannerAd = adTypeTraits.type == 2;
            boolean webViewEnabled = config.webviewEnabled;

            // Start time taken before dispatch, so totalMs in the callback covers queueing, the
            // network and parsing.
            final long startNanos = clock.now();

            Request.Callback callback = new Request.Callback() {
                @Override
                public void onSuccess(Request r, JSONObject response) {
                    try {
                        // The three timings are measured on the same clock in nanoseconds and
                        // stored as milliseconds; for example 250,000,000 ns becomes 250 ms.
                        adRequest.totalMs = (int) TimeUnit.NANOSECONDS.toMillis(clock.now() - startNanos);
                        adRequest.downloadMs = (int) TimeUnit.NANOSECONDS.toMillis(r.downloadNanos);
                        adRequest.setupMs = (int) TimeUnit.NANOSECONDS.toMillis(r.totalNanos);
                        WebViewAdUnit webViewAdUnit;
                        // Banner types (type 2) always parse a NativeAdUnit. Other types need
                        // webviewEnabled from the config read when the request was built; without
                        // it the response is dropped as an error.
                        if (bannerAd)
                            webViewAdUnit = new NativeAdUnit(adTypeTraits.type, response);
                        else if (webViewEnabled)
                            webViewAdUnit = new WebViewAdUnit(response);
                        else {
                            webViewAdUnit = null;
                            com.chartboost_helium.sdk.Tracking.OooO00o_2 trackingEvent = new com.chartboost_helium.sdk.Tracking.OooO00o_2("NATIVE", "Unknown", adTypeTraits.name, adRequest.location);
                            Tracker.track(trackingEvent);
                            // Returns so that onAdDataReceived is never reached with a null ad
                            // unit.
                            handleCacheError(adRequest, new CBError(CBError.b.UNEXPECTED_RESPONSE, "No ad unit for a disabled web view"));
                            return;
                        }
                        onAdDataReceived(adRequest, webViewAdUnit);
                    } catch (JSONException exception) {
                        String location = adRequest.location;
                        reportAdEvent(location, null);
                        Tracker.track(new com.chartboost_helium.sdk.Tracking.OooO00o_2("cache_get_response_parsing_error", exception.toString(), adTypeTraits.name, location));
                        CBLogging.OooO0OO(TAG, "sendAdGetRequest.onSuccess: " + exception.toString());
                        handleCacheError(adRequest, new CBError(CBError.b.UNEXPECTED_RESPONSE, "Response conversion failure"));
                    }
                }

                @Override
                public void onError(Request r, com.chartboost_helium.sdk.Model.CBError error) {
                    reportAdEvent(adRequest.location, null);
                    Tracker.track(new com.chartboost_helium.sdk.Tracking.OooO0O0_2("cache_request_error", error.OooO0O0(), adTypeTraits.name, adRequest.location));
                    handleCacheError(adRequest, error);
                }
            };
            // Tells the server whether this is a cache request; REQUESTING_TO_SHOW (3) sends
            // false.
            boolean isCache = adRequest.state == 2; // REQUESTING_TO_CACHE
            int impressionDepth =  sessionManager.getImpressionCount(adTypeTraits.type);
            Request request;
            if (bannerAd) {
                // Banner requests read the size from the banner field, so a null banner throws
                // here and the outer catch reports MISCELLANEOUS.
                AdSlot adSlot = new AdSlot(app.AppSettings.adHost(), adTypeTraits.urlTemplate, requestBody, priority, callback);
                BannerParams bannerParams = new BannerParams(adTypeTraits.type, banner.getBannerHeight(), banner.getBannerWidth(), adRequest.location, impressionDepth);
                request = new BannerRequest(context, adSlot, bannerParams);
            } else {
                // The URL template's format placeholder is filled with the config version.
                String endpoint = String.format(adTypeTraits.urlTemplate, config.version);
                AdGetRequest adGetRequest = new AdGetRequest(endpoint, requestBody, priority, callback);
                request = adGetRequest;

                adGetRequest.addParam("cache_assets", fileCache.isCacheEnabled(), 0);
                adGetRequest.addParam("location", adRequest.location, 0);
                adGetRequest.addParam("imp_depth", impressionDepth, 0);
                adGetRequest.addParam("cache", isCache, 0);
                request.isAsync = true;
            }

            request.method = 1;
            // Set before dispatch so that drainQueues sends nothing else until the callback sets
            // the state back to 1.
            state = 2;
            requestDispatcher.dispatch(request);
        } catch (Exception e) {
            CBLogging.OooO0OO(TAG, "sendAdGetRequest: " + e.toString());
            handleCacheError(adRequest, new com.chartboost_helium.sdk.Model.CBError(CBError.b.MISCELLANEOUS, "error sending ad-get request"));
        }
    }

    /**
     * Reports the error, drops the request, backs off its location and lets the queues send the
     * next request.
     */
    public synchronized void handleCacheError(AdRequest adRequest, CBError error) {

        // When the manager was never resumed, the error is ignored and nothing is removed or
        // backed off.
        if (state == 0) {
            return;
        }
        state = 1;
        reportError(adRequest, error.OooO0OO());
        removeAd(adRequest);
        applyBackoff(adRequest);
        drainQueues();
    }

    /**
     * Acts only on requests in ASKING_UI_TO_SHOW_AD (7); a duplicate or late call for a removed
     * request (state 8) does nothing.
     */
    public void onAdShown(AdRequest adRequest, OooO00o_2 impression) {
        if (adRequest.state == 7) {
            if (adRequest.requestTime != null && adRequest.displayMs == null)
                adRequest.displayMs = (int) TimeUnit.NANOSECONDS.toMillis(clock.now() - adRequest.requestTime);
            // A successful show resets the backoff exponent for this location.
            retryCounts.remove(adRequest.location);

            AdTypeTraits.Message message = adTypeTraits.new Message(5, adRequest.location, null, null, true, adRequest.adUnit.impressionId);
            mainHandler.post(message);
            enqueueImpression(adRequest, impression);
            removeAd(adRequest);
            drainQueues();
        }
    }

    /**
     * With no error the request moves to ASKING_UI_TO_SHOW_AD and the impression is posted to the
     * main handler as message 10. With an error the request is only reported and removed: no
     * backoff is set and the queues are not drained here.
     */
    public final void onShowReady(AdRequest adRequest, OooO00o_2 impression, CBError.CBImpressionError error) {
        if (error == null) {
            adRequest.state = 7;
            com.chartboost_helium.sdk.OooO0O0_2.OooO00o_2 message = messageFactory.new OooO00o_2(10);
            message.OooOo00 = impression;
            adRequest.showFinishedAt = clock.now();
            mainHandler.post(message);
        } else {
            reportError(adRequest, error);
            removeAd(adRequest);
        }
    }

    /**
     * Missing ad data is sent as empty strings, as the error paths do when they pass null.
     */
    public void reportAdEvent(String location, WebViewAdUnit adUnit) {
        String impressionId = "";
        String creative = "";
        String mediaType = "";
        if (adUnit != null) {
            impressionId = adUnit.impressionId;
            creative = adUnit.creative;
            mediaType = adUnit.mediaType;
        }
        ReportEvent reportEvent = new ReportEvent(location, adTypeTraits.name, impressionId, creative, mediaType);
        Tracker.trackSession(reportEvent);
    }

    /**
     * Unlike checkAssets this stops at the first missing or null asset. It returns false when the
     * cache, the ad unit, the directory or the elements map is null, and true for an empty map.
     */
    public final boolean areAssetsCached(WebViewAdUnit adUnit) {
        if (fileCache == null || adUnit == null) return false;

        Map<String, Asset> elements = adUnit.elements;
        CacheDirectory directory = fileCache.getDirectory();

        if (directory == null || elements == null) return false;

        File cacheDirectory = directory.directory;
        for (Asset asset : elements.values()) {
            if (asset != null) {
                File file = asset.resolve(cacheDirectory);
                if (file != null && file.exists()) continue;
                CBLogging.OooO0OO(TAG, "Asset does not exist: " + asset.name);
            }
            // Also reached for a null asset entry, which counts as not cached.
            return false;
        }
        return true;
    }

    /**
     * Inserts an already READY request and replaces any earlier entry for the location. Because it
     * is not in state 0, processQueue removes it from cacheQueue on the next pass without sending
     * a request.
     */
    public synchronized boolean addAd(String location, NativeAdUnit native_ad_unit) {
        AdRequest adRequest = new AdRequest(nextRequestId++, location, 6); // READY
        adRequest.adUnit = native_ad_unit;
        adsByLocation.put(location, adRequest);
        cacheQueue.add(adRequest);
        return true;
    }

    /**
     * Walks the sorted queue in order and sends at most one ad-get request, returning true if it
     * did. Entries it cannot serve now are skipped or removed. Entries that are waiting for a
     * retry stay queued.
     */
    public final boolean processQueue(SortedSet<AdRequest> queue, int oldState, int newState, int priority) {

        for (Iterator<AdRequest> iterator = queue.iterator(); iterator.hasNext(); ) {
            AdRequest adRequest = iterator.next();
            // The entry was already handled elsewhere, for example moved between queues by showAd,
            // moved on by a response, or removed; it is only taken out of this queue.
            if (adRequest.state != oldState || adRequest.adUnit != null) {
                iterator.remove();
                continue;
            }
            // Stays in the queue so that a later drain after the backoff ends can send it.
            if (isRetrying(adRequest.location)) {
                // skip while waiting for a retry
                continue;
            }
            // Type or location not available: the request is finished and dropped without sending
            // anything.
            if (!adTypeTraits.isAvailable(adRequest.location)) {
                adRequest.state = 8; // DONE
                trackAdRemoval(adRequest);
                adsByLocation.remove(adRequest.location);
                iterator.remove();
                continue;
            }

            // Moves 1 to 3 or 0 to 2 before sending, so the response callback can tell a show
            // request from a cache request.
            adRequest.state = newState;
            iterator.remove();
            sendAdGetRequest(adRequest, priority);
            return true;
        }
        return false;
    }

    /**
     * Only the first call has an effect: it leaves state 0 and processes what was queued before.
     */
    public void resume() {
        if (state == 0) {
            state = 1;
            drainQueues();
        }
    }

    /**
     * Runs the checks in order and stops at the first error: ad unit present, all assets on disk,
     * template rendered, impression created. Any exception, including a null cache directory,
     * becomes INTERNAL.
     */
    public final ImpressionResult prepareShow(AdRequest adRequest) {
        OooO00o_2 impression = null;
        CBError.CBImpressionError error = null;
        try {
            WebViewAdUnit adUnit = adRequest.adUnit;
            File directory = fileCache.getDirectory().directory;
            if (adUnit == null) {
                CBLogging.OooO0OO(TAG, "AdUnit not found");
                error = CBError.CBImpressionError.PENDING_IMPRESSION_ERROR;
            }

            if (error == null) {
                error = checkAssets(adUnit, directory, adRequest.location);
            }
            String html = null;
            if (error == null) {
                html = loadTemplate(adUnit, directory, adRequest.location);
                error = checkWebViewLoaded(html);
            }
            if (error == null) {
                impression = createImpression(adRequest, html);
            }
        } catch (Exception exception) {
            CBLogging.OooO0OO(TAG, "showReady: " + exception.toString());
            error = CBError.CBImpressionError.INTERNAL;
        }
        return new ImpressionResult(impression, error);
    }

    /**
     * Reports using the current state first, then changes it. Only requests in
     * ASKING_UI_TO_SHOW_AD are changed; others are reported only.
     */
    public void handleShowError(AdRequest adRequest, CBError.CBImpressionError error) {
        reportError(adRequest, error);
        if (adRequest != null && adRequest.state == 7) {
            // The ad stays usable: it returns to READY and its show timings are cleared so that a
            // later showAd measures them again.
            if (error == CBError.CBImpressionError.IMPRESSION_ALREADY_VISIBLE) {
                adRequest.state = 6;
                adRequest.showFinishedAt = null;
                adRequest.requestTime = null;
                adRequest.displayMs = null;
            }
            else {
                applyBackoff(adRequest);
                removeAd(adRequest);
                drainQueues();
            }
        }
    }

    /**
     * Empty strings stand in for a null request or a missing ad unit.
     */
    public final void trackAdRemoval(AdRequest adRequest) {
        String location = "";
        String name = "";
        if (adRequest != null) {
            location = adRequest.location;
            if (adRequest.adUnit != null) name = adRequest.adUnit.name;
        }

        Tracker.trackAdEvent(name, location);
    }

    /**
     * Sends the show event for the ad's adId, location and impression depth; ShowEventListener
     * gets the location.
     */
    public final void enqueueImpression(AdRequest adRequest, OooO00o_2 impression) {
        String adId = adRequest.adUnit.adId;
        String location = adRequest.location;
        int depth = getImpressionDepth(impression);
        ShowEventListener showEventListener = new ShowEventListener(this, location);
        EventRequest eventRequest = new EventRequest(adTypeTraits.endpoint, requestBody, new EventData(adId, location, depth), showEventListener);
        requestDispatcher.dispatch(eventRequest);
    }

    /**
     * Asset download result. Only requests still downloading (4 or 5) are updated, so a result for
     * a request removed in the meantime is ignored, but the queues are drained in every case.
     */
    public synchronized void onAssetsResult(AdRequest adRequest, boolean success, int downloadMs, int cacheMs) {
        if (adRequest.state == 4 || adRequest.state == 5) {
            adRequest.assetDownloadMs = downloadMs;
            adRequest.assetCacheMs = cacheMs;
            if (success) onShowFinished(adRequest);
            else onDownloadFailed(adRequest);
        }
        drainQueues();
    }

    /**
     * Prune any expired entries in retryTimes
     */
    public final void pruneRetryTimes() {
        // An entry whose time is now or already past is removed, so isRetrying turns false for its
        // location.
        long now = clock.now();
        for (Iterator<Map.Entry<String, Long>> iter = retryTimes.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, Long> entry = iter.next();
            if ((now - entry.getValue()) >= 0L) {
                iter.remove();
            }
        }
    }

    /**
     * Returns null instead of throwing when there is no template body or rendering fails;
     * checkWebViewLoaded turns that null into ERROR_LOADING_WEB_VIEW.
     */
    public final String loadTemplateHtml(WebViewAdUnit adUnit, File cacheDirectory, String location) {

        Asset template = adUnit.bodyAsset;
        if (template == null) {
            CBLogging.OooO0OO(TAG, "AdUnit does not have a template body");
            return null;
        }

        File templateFile = template.resolve(cacheDirectory);
        // Copy of the ad unit's params, so the keys added below do not change adUnit.params.
        Map<String, String> params = new HashMap<String, String>(adUnit.params);

        String nativeVideoPlayer = "false";
        //Add native_video_player value to params
        if (!TextUtils.isEmpty(adUnit.preCachedVideo) && !TextUtils.isEmpty(adUnit.slug)) {
            nativeVideoPlayer = "true";
        }

        params.put("{% native_video_player %}", nativeVideoPlayer);

        // Each element key maps to its asset name, and overrides a param with the same key.
        for (Map.Entry<String, Asset> entry : adUnit.elements.entrySet()) {
            params.put(entry.getKey(), entry.getValue().name);
        }

        try {
            return TemplateRenderer.render(templateFile, params, adTypeTraits.name, location);
        } catch (Exception exception) {
            CBLogging.OooO0OO(TAG, "loadTemplateHtml: " + exception.toString());
            return null;
        }
    }

    /**
     * Always sends the error message through reportAdError. The log line and tracking below are
     * skipped for NO_AD_FOUND and for a null request.
     */
    public final void reportError(AdRequest appRequest, com.chartboost_helium.sdk.Model.CBError.CBImpressionError error) {

        reportAdError(appRequest, error);

        if (error == CBError.CBImpressionError.NO_AD_FOUND)
            return;

        if (appRequest == null) return;
        String reason = "";

        String adId = null;
        if (appRequest.adUnit != null) adId = appRequest.adUnit.adId;
        // States 0, 2 and 4 are the cache side; every other state, including READY and DONE, is
        // logged as "show".
        switch (appRequest.state) {
            case 0: // ASKED_TO_CACHE
            case 2: // REQUESTING_TO_CACHE
            case 4: // DOWNLOADING_TO_CACHE
                reason = "cache";
                break;
            default:
                reason = "show";
                break;
        }
        String stateName;
        if (appRequest.state >= 0 && appRequest.state < stateNames.length)
            stateName = stateNames[appRequest.state];
        else
            stateName = "Unknown state: " + appRequest.state;

        CBLogging.OooO0OO(TAG, "reportError: adTypeTraits.name: " + adTypeTraits.name + " reason: " + reason + " format: web error: " + error.toString() + " adId: " + adId + " appRequest.location: " + appRequest.location + " stateName: " + stateName);
        // The failure event is tracked only for requests that were never asked to cache, meaning
        // they were created by showAd.
        if (!appRequest.cacheRequested) {
            Tracker.track(new com.chartboost_helium.sdk.Tracking.OooO0OO_2("cache_on_show_finish_failure", error.name(), adTypeTraits.name, appRequest.location));
        }
    }

    /**
     * Sets the next allowed request time for the location to now plus baseMs times 2 to the power
     * of the stored count, with the exponent capped at getAdRetryMaxBackoffExponent.
     */
    public final void applyBackoff(AdRequest appRequest) {
        SdkConfig sdkConfig = configRef.get();
        long baseMs = sdkConfig.getAdRetryBaseMs;
        int maxExponent = sdkConfig.getAdRetryMaxBackoffExponent;
        Integer boxedRetryCount = retryCounts.get(appRequest.location);
        int retryCount = (boxedRetryCount == null) ? 0 : boxedRetryCount;
        // Example with base 1000 ms and max exponent 3: counts 0, 1, 2, 3 give delays of 1, 2, 4,
        // 8 s. The stored count goes on to 4, but min keeps the exponent at 3, so every later
        // delay stays at 8 s.
        int effectiveRetryCount = Math.min(retryCount, maxExponent);
        retryCounts.put(appRequest.location, effectiveRetryCount + 1);
        long delayNanos = TimeUnit.MILLISECONDS.toNanos(baseMs << effectiveRetryCount);
        // baseMs * 2^effectiveRetryCount

        retryTimes.put(appRequest.location, clock.now() + delayNanos);
    }

    /**
     * Determine if events are being blocked for the currently loaded config.
     */
    public final boolean isFirstSessionBlocked() {
        // Only ad type 0 can be blocked.
        if (adTypeTraits.type != 0) return false;

        // When the static flag OooOO0O_2.OooOOOO is set, no blocking applies.
        if (OooOO0O_2.OooOOOO) return false;

        return ((sessionManager != null) &&
                (sessionManager.getSessionState() == 1));
    }

    /**
     * Asks the loader for the ad's assets, with priority 1 for a show download (state 5) and 2 for
     * a cache download (state 4). The request is made only when the stored priority is numerically
     * higher than that. So a cache download turned into a show download by showAd is requested
     * again at priority 1, while a second call at the same priority does nothing.
     */
    public final void downloadAssets(AdRequest appRequest) {
        if (appRequest != null && appRequest.adUnit != null && (appRequest.state == 5 || appRequest.state == 4)) {
            final int priority = appRequest.state == 5 ? 1 : 2;
            if (appRequest.priority > priority) {
                appRequest.priority = priority;
                AssetsCallback assetsCallback = (success, downloadMs, cacheMs) -> AdUnitManager.this.onAssetsCallback(appRequest, success, downloadMs, cacheMs);

                adLoader.requestAssets(priority, appRequest.adUnit.elements, new AtomicInteger(), AssetCallbackFactory.getInstance().wrap(assetsCallback), adTypeTraits.name);
            }
        }
    }

    /**
     * Drops the location's ad only when it is READY, so requests still loading or being shown are
     * left alone.
     */
    public void clearReady(String location) {
        AdRequest adRequest = adsByLocation.get(location);
        if (adRequest != null && adRequest.state == 6) {
            removeAd(adRequest);
            drainQueues();
        }
    }

    public synchronized AdRequest getAdRequest(String location) {
        return adsByLocation.get(location);
    }

    // Returns null if imp not ready
    public synchronized WebViewAdUnit getReadyAdData(String location) {
        WebViewAdUnit adUnit = null;
        AdRequest adRequest = adsByLocation.get(location);
        if (adRequest != null &&
                (adRequest.state == 6 || adRequest.state == 7)) {
            adUnit = adRequest.adUnit;
        }
        return adUnit;
    }

    /**
     * Core loop run after every state change: it removes expired retries, sends at most one ad-get
     * request, and always reschedules the retry wakeup.
     */
    public void drainQueues() {
        // Re-entry from a path this method started returns at once, so a nested call never sends a
        // second request.
        if (processing) return;
        try {
            processing = true;
            pruneRetryTimes();
            if (state == 1) {
                // The cache queue is tried only when the show queue sent nothing, so pending show
                // requests always go first.
                if (!processQueue(showQueue, 1, 3, 1)) {
                    processQueue(cacheQueue, 0, 2, 2);
                }
            }
            // Runs even when no request was sent, so a newly set backoff or an empty retry map
            // updates or cancels the wakeup.
            scheduleNextRetry();
        } finally {
            processing = false;
        }
    }

    /**
     * Schedule the next wakeup to handle retries, if necessary
     */
    public final void scheduleNextRetry() {
        // Finds the shortest wait among retries for locations that still have a request, and keeps
        // at most one wakeup task pending for it.
        Long bestRetryDelay = null;
        // Find the soonest retry time, if any
        if (state == 1) {
            long now = clock.now();
            for (Map.Entry<String, Long> e : retryTimes.entrySet()) {
                String location = e.getKey();
                AdRequest appRequest = adsByLocation.get(location);
                // The retries may point to locations that are no longer active.
                //  If that happens, ignore them.
                if (appRequest == null) continue;
                long delayNanos = e.getValue();
                // The wait is at least minDelayNanos; for example a retry 200 ms away, or one
                // already past, is scheduled 1 s from now.
                delayNanos = Math.max(minDelayNanos, delayNanos - now);
                if (bestRetryDelay == null || delayNanos < bestRetryDelay) {
                    bestRetryDelay = delayNanos;
                }
            }
        }

        if (bestRetryDelay != null && scheduledWakeup != null) {
            // If there's already a wakeup scheduled for within a reasonable
            //  amount of time, don't create an additional one.
            long diff = bestRetryDelay;
            diff -= scheduledWakeup.getDelay(TimeUnit.NANOSECONDS);
            // Example: best 5 s and existing wakeup in 5.4 s gives a difference of 0.4 s, so the
            // existing one is kept; an existing one in 8 s differs by 3 s and is replaced.
            if (Math.abs(diff) <= minDelayNanos) {
                return;
            }
        }

        // Also cancels the wakeup when the manager is not in state 1 or no live retry remains.
        if (scheduledWakeup != null) {
            scheduledWakeup.cancel(false);
            scheduledWakeup = null;
        }
        // Task type 2 clears scheduledWakeup and drains the queues when it runs.
        if (bestRetryDelay != null) {
            // schedule a new wakeup
            scheduledWakeup = executor.schedule(new AdUnitTask(2, null, null, null, null), bestRetryDelay, TimeUnit.NANOSECONDS);
        }
    }

    /**
     * Starts the asset download for a request that now has ad data, then lets the queues send the
     * next request.
     */
    public final void onAdStateChanged(AdRequest appRequest) {
        downloadAssets(appRequest);
        drainQueues();
    }

    /**
     * Same cleanup as a cache error but without draining; onAssetsResult drains afterwards.
     */
    public final void onDownloadFailed(AdRequest appRequest) {
        reportError(appRequest, CBError.CBImpressionError.ASSETS_DOWNLOAD_FAILURE);
        removeAd(appRequest);
        applyBackoff(appRequest);
    }

    /**
     * The download finished: it records how long caching and the wait since showAd took, marks the
     * ad READY, and notifies the caller or tracks the event. It then gives the ad to the show
     * controller, or shows it directly when showAd was called during the download.
     */
    public final void onShowFinished(AdRequest appRequest) {
        // The state before READY (4 or 5); this local shadows the manager's state field.
        int state = appRequest.state;

        long now = clock.now();
        if (appRequest.cacheStartTime != null)
            appRequest.cacheDurationMs = (int) TimeUnit.NANOSECONDS.toMillis(now - appRequest.cacheStartTime);
        if (appRequest.requestTime != null)
            appRequest.showDurationMs = (int) TimeUnit.NANOSECONDS.toMillis(now - appRequest.requestTime);
        // Example: a cacheStartTime 3,000,000,000 ns before now gives a cacheDurationMs of 3000.
        appRequest.state = 6; // READY

        // Requests asked to cache get the "cached" message 0. Requests created only by showAd
        // track a success event instead.
        if (appRequest.cacheRequested) {
            WebViewAdUnit adUnit = appRequest.adUnit;
            String impressionId = "";
            if (adUnit != null ) {
                impressionId = adUnit.impressionId;
            }
            mainHandler.post(adTypeTraits.new Message(0, appRequest.location, null, null, false, impressionId));
        } else {
            {
                com.chartboost_helium.sdk.Tracking.OooO0OO_2 simpleEvent = new com.chartboost_helium.sdk.Tracking.OooO0OO_2("cache_on_show_finish_success", "", adTypeTraits.name, appRequest.location);
                Tracker.track(simpleEvent);
            }
        }

        // The controller gets the request back in its download state (4 or 5), not READY.
        if (showController != null && showController.canShow(appRequest.adUnit)) {
            // Restore the previous state while the show controller handles the request
            appRequest.state = state;
            showController.show(appRequest);
        } else {
            if (state == 5) {
                // only show impression when we were asked to show
                tryShowAd(appRequest);
            }
        }
    }

    /**
     * Besides dropping the location, setting DONE and clearing the ad unit makes processQueue
     * remove the request from its queue, and makes late callbacks such as onAssetsResult and
     * onAdShown ignore it.
     */
    public final void removeAd(AdRequest appRequest) {
        adsByLocation.remove(appRequest.location);
        trackAdRemoval(appRequest);
        appRequest.state = 8; // DONE
        appRequest.adUnit = null;
    }

    /**
     * Creates or reuses the location's request, records the first show call, and moves the request
     * toward showing based on its current state. States 1, 3, 5 and 7 already point toward a show
     * and stay as they are.
     */
    public void showAd(String location) {

        // A blocked first session gets a FIRST_SESSION_INTERSTITIALS_DISABLED message after 1 s,
        // and no request is created.
        if (isFirstSessionBlocked()) {
            AdTypeTraits.Message message = adTypeTraits.new Message(4, location, CBError.CBImpressionError.FIRST_SESSION_INTERSTITIALS_DISABLED, null, true, "");
            mainHandler.postDelayed(message, TimeUnit.NANOSECONDS.toMillis(retryDelayNanos));
            return;
        }
        // A new request starts as ASKED_TO_SHOW in the show queue; it also tracks a cache_start
        // event.
        AdRequest adRequest = adsByLocation.get(location);
        if (adRequest == null) {
            com.chartboost_helium.sdk.Tracking.OooO0OO_2 simpleEvent = new com.chartboost_helium.sdk.Tracking.OooO0OO_2("cache_start", "", adTypeTraits.name, location);
            Tracker.track(simpleEvent);
            adRequest = new AdRequest(nextRequestId++, location, 1); // ASKED_TO_SHOW
            adsByLocation.put(location, adRequest);
            showQueue.add(adRequest);
        }
        if (adRequest.showStarted == false) {
            adRequest.showStarted = true;

            com.chartboost_helium.sdk.Tracking.OooO0OO_2 simpleEvent = new com.chartboost_helium.sdk.Tracking.OooO0OO_2("show_start", "", adTypeTraits.name, location);
            Tracker.track(simpleEvent);
        }
        if (adRequest.requestTime == null)
            adRequest.requestTime = clock.now();

        switch (adRequest.state) {
            // The download is requested again at show priority 1 by downloadAssets.
            case 4: // DOWNLOADING_TO_CACHE
                // transition to 'show-while-downloading'
                adRequest.state = 5; // DOWNLOADING_TO_SHOW
                downloadAssets(adRequest);
                break;

            // Only the state changes; onAdDataReceived then picks DOWNLOADING_TO_SHOW.
            case 2: // REQUESTING_TO_CACHE
                adRequest.state = 3; // REQUESTING_TO_SHOW
                break;

            case 0: // ASKED_TO_CACHE
                cacheQueue.remove(adRequest);
                showQueue.add(adRequest);
                adRequest.state = 1; // ASKED_TO_SHOW
                break;

            case 6: // READY
                // A READY ad is shown at once, through the controller when it accepts the ad unit
                // and through tryShowAd otherwise.
                if (showController != null && showController.canShow(adRequest.adUnit)) {
                    showController.show(adRequest);
                } else
                    tryShowAd(adRequest);
                break;
        }
        drainQueues();
    }

    /**
     * Undoes the show attempt: the ad stays READY with its show timings cleared, so it can be
     * shown again.
     */
    public void onUserCancel(AdRequest adRequest) {
        if (adRequest.state == 7) { // ASKING_UI_TO_SHOW_AD
            adRequest.state = 6; // READY
            adRequest.showFinishedAt = null;
            adRequest.requestTime = null;
            adRequest.displayMs = null;
            // cacheStartTime is not cleared here.

            com.chartboost_helium.sdk.Tracking.OooO0OO_2 simpleEvent = new com.chartboost_helium.sdk.Tracking.OooO0OO_2("show_finish_failure", CBError.CBImpressionError.USER_CANCELLATION.name(), adRequest.adUnit.name, adRequest.location);
            Tracker.track(simpleEvent);
        }
    }

    /**
     * Only ads that the show controller accepts are passed back to it.
     */
    public void notifyAdClosed(AdRequest adRequest){
        if (adRequest != null && showController != null && showController.canShow(adRequest.adUnit)) {
            showController.onAdClosed(adRequest);
        }
    }

    /**
     * If connectivity.OooO0o() is false, the error is only reported: the request stays in its
     * state and is not removed.
     */
    public final void tryShowAd(AdRequest adRequest) {
        if (!connectivity.OooO0o()){
            reportAdError(adRequest, CBError.CBImpressionError.INTERNET_UNAVAILABLE_AT_SHOW);
            return;
        }
        ImpressionResult result = prepareShow(adRequest);
        onShowReady(adRequest, result.impression, result.error);
    }

    /**
     * Lambda target for the asset callback; it goes through the synchronized onAssetsResult.
     */
    private void onAssetsCallback(AdRequest appRequest, boolean success, int downloadMs, int cacheMs) {
        onAssetsResult(appRequest, success, downloadMs, cacheMs);
    }

    @Override
    public void onAdShowError(AdRequest appRequest, @NonNull CBError.CBImpressionError event) {
        handleShowError(appRequest, event);
    }

    @Override
    public void onAdShow(@NonNull AdRequest appRequest) {
        tryShowAd(appRequest);
    }

    /**
     * Requests caching of an ad for a given location.
     *
     * @param location The location to cache the ad for.
     */
    public void cacheAd(String location) {

        // A blocked first session gets a FIRST_SESSION_INTERSTITIALS_DISABLED message after 1 s,
        // and no request is created.
        if (isFirstSessionBlocked()) {
            AdTypeTraits.Message message = adTypeTraits.new Message(4, location, CBError.CBImpressionError.FIRST_SESSION_INTERSTITIALS_DISABLED, null, false, "");
            mainHandler.postDelayed(message, TimeUnit.NANOSECONDS.toMillis(retryDelayNanos));
            return;
        }

        AdRequest adRequest = adsByLocation.get(location);
        String impressionId = "";

        // A READY entry whose files are gone is dropped from the map without being marked DONE,
        // and a fresh ASKED_TO_CACHE request replaces it below.
        if (adRequest != null && adRequest.state == 6 /* READY */ && !areAssetsCached(adRequest.adUnit)) {
            // The assets were deleted. Clear out this dead unit.
            adsByLocation.remove(location);
            trackAdRemoval(adRequest);
            adRequest = null;
        }
        if (adRequest == null) {
            adRequest = new AdRequest(nextRequestId++, location, 0); // ASKED_TO_CACHE
            adsByLocation.put(location, adRequest);
            cacheQueue.add(adRequest);
        }

        if (adRequest.cacheStarted == false) {
            adRequest.cacheStarted = true;

            com.chartboost_helium.sdk.Tracking.OooO0OO_2 simpleEvent = new com.chartboost_helium.sdk.Tracking.OooO0OO_2("cache_start", "", adTypeTraits.name, location);
            Tracker.track(simpleEvent);
        }

        // Marks the request as asked to cache, even if it was created by showAd, so onShowFinished
        // later posts message 0 for it.
        adRequest.cacheRequested = true;
        if (adRequest.cacheStartTime == null)
            adRequest.cacheStartTime = clock.now();
        // An ad that is already READY, or is being shown, gets the cached message at once; other
        // states get it when onShowFinished runs.
        if (adRequest.state == 6 /* READY */ ||
                adRequest.state == 7 /* ASKING_UI_TO_SHOW_AD */) {

            WebViewAdUnit adUnit = adRequest.adUnit;
            if (adUnit != null) {
                impressionId = adUnit.impressionId;
            }
            // If there's an ad for the location and it's already ready, just issue the callback
            mainHandler.post(adTypeTraits.new Message(0, location, null, null, true, impressionId));
        }
        drainQueues();
    }

    /**
     * Posts an error message to the main handler. The cache or show side is decided from the
     * request's state the same way as in reportError, and a null request sends empty strings with
     * the show flag false.
     */
    public final void reportAdError(AdRequest adRequest, @NonNull CBError.CBImpressionError event) {
        String location = "";
        String adCallStatus = "";
        String impressionId = "";
        if (adRequest != null) {
            location = adRequest.location;
            switch (adRequest.state) {
                case 0: // ASKED_TO_CACHE:
                case 2: //REQUESTING_TO_CACHE:
                case 4: //DOWNLOADING_TO_CACHE:
                    adCallStatus = "cache";
                    break;
                default:
                    adCallStatus = "show";
                    break;
            }
        }
        boolean show = "show".equals(adCallStatus);
        if (adRequest != null) {
            WebViewAdUnit adUnit = adRequest.adUnit;
            if (adUnit != null) {
                impressionId = adUnit.impressionId;
            }
        }
        // Banner types (type 2) wrap the error in an event from the show or cache factory, and
        // getEventCode picks the message code. Other types post message 4 with the raw error.
        if (adTypeTraits.type == 2) {
            com.chartboost_helium.sdk.Events.OooO0O0_2 e;
            if (show) e = com.chartboost_helium.sdk.Events.OooO00o_2.OooO0Oo(event);
            else e = com.chartboost_helium.sdk.Events.OooO00o_2.OooO0OO(event);

            int messageWhat = getEventCode(e);
            mainHandler.post(adTypeTraits.new Message(messageWhat, location, null, e, show, impressionId));
        } else {
            mainHandler.post(adTypeTraits.new Message(4, location, event, null, show, impressionId));
        }
    }

    /**
     * Maps the event to a message code: 6 when its OooO00o field is 1, 7 for any other value, and
     * 4 when there is no event.
     */
    public final int getEventCode(com.chartboost_helium.sdk.Events.OooO0O0_2 e) {
        int messageWhat;
        if (e != null) {
            if (e.OooO00o == 1) messageWhat = 6;
            else messageWhat = 7;
        } else messageWhat = 4;
        return messageWhat;
    }
}
