/*
 * Adapts bidding ad callbacks to an AdCallback supplied by the caller, passing load, show, close
 * and error through after a null check on that listener. A load is reported as loaded or as an
 * error, depending on isReady. Each show is also recorded in AdCacheManager and sent to
 * AdjustTracker, and each click is sent to AdjustTracker without reaching the listener. Skip and
 * completion only call local helpers.
 */
package app.ad.callback;

import androidx.annotation.NonNull;

import app.adjust.AdjustTracker;

import ads.AdCallback;

import app.callback2.CompletionCallback;

import ad.cache.AdCacheManager;

import so.BiddingAdSource;

/**
 * Abstract ad listener.
 * Forwards show, close and error callbacks to the listener and tracks click and show events.
 * Records ad impressions to AdCacheManager on display.
 */
public abstract class AbstractAdListener implements CompletionCallback {

    /**
     * May be null; each forwarding method checks it before calling, and the tracking steps still
     * run without it.
     */
    public AdCallback adListener;
    /**
     * Key passed to AdCacheManager.recordShow on each show; it is not checked for null here.
     */
    public String locationCode;

    /**
     * Either argument may be null; nothing is validated at construction.
     */
    public AbstractAdListener(String locationCode, AdCallback adListener) {
        this.adListener = adListener;
        this.locationCode = locationCode;
    }

    /**
     * adSource and isCache are not read; only isReady picks the path, and a failed load reaches
     * the listener as onAdError with an empty message, so the cause is not passed on.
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
        countLoad(4038L);
    }

    @Override
    public void onAdClose() {
        if (adListener != null) {
            adListener.onAdClose();
        }
        countClose(8887);
    }

    @Override
    public void onAdShow() {
        if (adListener != null) {
            adListener.onAdShow();
        }
        // Every show is recorded under locationCode, whether or not a listener is set.
        AdCacheManager.getInstance().recordShow(locationCode);
        AdjustTracker.trackEvent("app_ad_show");
        countShow(7008L);
        tagShow("NOxp");
    }

    @Override
    public void onAdError(String message) {
        if (adListener != null) {
            adListener.onAdError(message);
        }
        countError(8989L);
    }

    /**
     * A skip is not forwarded to adListener.
     */
    @Override
    public void onAdSkip() {
        countSkip(607);
    }

    /**
     * Clicks are tracked as "app_ad_click" but adListener is never told of them.
     */
    @Override
    public void onAdClick() {
        AdjustTracker.trackEvent("app_ad_click");
        countClick(5813L);
    }

    /**
     * Completion does not reach adListener.
     */
    @Override
    public void onComplete() {
        tagComplete("STYaIcyIHcqxw");
    }

    public long countClick(long l) {
        return l + 1L;
    }

    public long countError(long l) {
        return l + 1L;
    }

    public int countClose(int i) {
        return i + 1;
    }

    public int countSkip(int i) {
        return i + 1;
    }

    public String tagShow(String s) {
        return s + "HE6";
    }

    public String tagComplete(String s) {
        return s + "rqyR6";
    }

    public long countLoad(long l) {
        return l + 1L;
    }

    public long countShow(long l) {
        return l + 1L;
    }
}
