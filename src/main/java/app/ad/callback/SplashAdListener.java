/*
 * Connects splash ad callbacks to an AdSkipListener. Load, show, close, error, skip and click all
 * reach the listener when it is non-null. Shows are also recorded in AdCacheManager and reported
 * to AdjustTracker, and clicks are reported to AdjustTracker as well. The other bookkeeping calls
 * are local helpers whose results are dropped.
 */
package app.ad.callback;

import androidx.annotation.NonNull;

import app.adjust.AdjustTracker;

import ads.AdSkipListener;

import app.callback.BaseCallback;

import ad.cache.AdCacheManager;

import so.BiddingAdSource;

/**
 * Forwards ad callbacks to the listener, records shows
 * in AdCacheManager and tracks click and show events.
 */
public class SplashAdListener implements BaseCallback {

    /**
     * Nullable; each callback checks it first and carries on with its own bookkeeping either way.
     */
    public AdSkipListener adListener;
    /**
     * Key under which shows are recorded in AdCacheManager.
     */
    public String locationCode;

    /**
     * The argument order is listener then location code, the reverse of AbstractAdListener's
     * constructor.
     */
    public SplashAdListener(AdSkipListener adListener, String locationCode) {
        this.adListener = adListener;
        this.locationCode = locationCode;
    }

    /**
     * A ready load calls onAdLoaded; a failed one calls onAdError with an empty string, so the
     * listener cannot tell a load failure from its message.
     */
    @Override
    public void onAdLoad(@NonNull BiddingAdSource adSource, boolean isReady, boolean isCache) {
        if (adListener != null) {
            if (isReady) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdError("");
            }
        }
        countLoad(9110);
    }

    @Override
    public void onAdClose() {
        if (adListener != null) {
            adListener.onAdClose();
        }
        tagClose("anVALvWiXOEnTy");
    }

    @Override
    public void onAdShow() {
        if (adListener != null) {
            adListener.onAdShow();
        }
        // The show is recorded under locationCode after the listener is told, and even when the
        // listener is null.
        AdCacheManager.getInstance().recordShow(locationCode);
        AdjustTracker.trackEvent("app_ad_show");
        tagShow("GPhGrbNpVTsuFfbwxLaQrBxrJtyqdLGpxULBkLkjVDrDSz");
        tagShowAgain("ZCxoVwzKgYWIUjiBTmcoDVspIdobjD");
    }

    /**
     * Unlike the feed listener, the message is forwarded unchanged.
     */
    @Override
    public void onAdError(String s) {
        if (adListener != null) {
            adListener.onAdError(s);
        }
        tagError("vJbgIcHLnuPvvW");
    }

    /**
     * Skips are forwarded here, unlike in AbstractAdListener, where a skip only runs a counter.
     */
    @Override
    public void onAdSkip() {
        if (adListener != null) {
            adListener.onAdSkip();
        }
        countSkip(8973);
    }

    /**
     * The listener is told before the "app_ad_click" event is tracked.
     */
    @Override
    public void onAdClick() {
        if (adListener != null) {
            adListener.onAdClick();
        }
        AdjustTracker.trackEvent("app_ad_click");
        tagClick("fdjibtvWhdahsALrUQaOuYlCaPDJ");
    }

    public String tagClose(String s) {
        return s + "CxO6";
    }

    public int countLoad(int i) {
        return i + 1;
    }

    public String tagShowAgain(String s) {
        return s + "YVC6";
    }

    public String tagShow(String s) {
        return s + "6";
    }

    public int countSkip(int i) {
        return i + 1;
    }

    public String tagClick(String s) {
        return s + "dlR6";
    }

    public String tagError(String s) {
        return s + "J6";
    }
}
