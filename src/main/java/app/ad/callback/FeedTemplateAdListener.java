/*
 * Bridges feed template ad callbacks to an AdTrackingListener that may be null. A load, show,
 * click or error is passed to that delegate. A close is not passed on. Each show is recorded in
 * AdCacheManager under slotId and reported to AdjustTracker, as is each click. Errors coming
 * through onAdError get a fixed prefix, but a failed load sends an empty message straight to the
 * delegate.
 */
package app.ad.callback;

import androidx.annotation.NonNull;

import app.adjust.AdjustTracker;

import app.callback4.AdTrackingListener;

import ad.cache.AdCacheManager;

import adbase.AdLoadListener;

import so.BiddingAdSource;

public class FeedTemplateAdListener implements AdLoadListener {

    /**
     * Used as the AdCacheManager key when a show is recorded.
     */
    public String slotId;
    /**
     * Nullable; every call to it is guarded.
     */
    public AdTrackingListener delegate;

    public FeedTemplateAdListener(String slotId, AdTrackingListener delegate) {
        this.slotId = slotId;
        this.delegate = delegate;
    }

    /**
     * A not-ready load calls delegate.onAdError directly with an empty message, bypassing the
     * prefix that onAdError below adds.
     */
    @Override
    public void onAdLoad(@NonNull BiddingAdSource adSource, boolean isReady, boolean isCache) {
        if (delegate != null) {
            if (isReady) {
                delegate.onAdLoaded();
            } else {
                delegate.onAdError("");
            }
        }
        countLoad(6107L);
    }

    /**
     * The delegate is not notified of a close; only the local counter runs.
     */
    @Override
    public void onAdClose() {
        countClose(3943);
    }

    @Override
    public void onAdShow() {
        if (delegate != null) {
            delegate.onAdShow();
        }
        AdCacheManager.getInstance().recordShow(slotId);
        AdjustTracker.trackEvent("app_ad_show");
        tagShow("ualjCeG");
        tagShowAgain("cjzNz");
    }

    /**
     * The delegate hears the click before the tracking event is sent.
     */
    @Override
    public void onAdClick() {
        if (delegate != null) {
            delegate.onAdClick();
        }
        AdjustTracker.trackEvent("app_ad_click");
        countClick(9191);
    }

    /**
     * The delegate receives the message with a fixed prefix, so "timeout" arrives as "Feed
     * template failed to load：timeout" (with a full-width colon).
     */
    @Override
    public void onAdError(String s) {
        if (delegate != null) {
            delegate.onAdError("Feed template failed to load：" + s);
        }
        countError(3897);
    }

    public int countClick(int i) {
        return i + 1;
    }

    public int countError(int i) {
        return i + 1;
    }

    public String tagShowAgain(String s) {
        return s + "VD6";
    }

    public String tagShow(String s) {
        return s + "VgA6";
    }

    public long countLoad(long l) {
        return l + 1L;
    }

    public int countClose(int i) {
        return i + 1;
    }
}
