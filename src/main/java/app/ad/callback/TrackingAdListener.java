/*
 * Relays display callbacks to an AdStateListener (shows, clicks, closes and errors), each guarded
 * by a null check. Shows are recorded in AdCacheManager under slotId and reported to
 * AdjustTracker, and clicks are reported there too. Load results are not forwarded, so the
 * delegate learns nothing from onAdLoad.
 */
package app.ad.callback;

import androidx.annotation.NonNull;

import app.adjust.AdjustTracker;

import ads.show.AdDisplayListener;
import ad.cache.AdCacheManager;

import so.BiddingAdSource;

/**
 * Forwards ad callbacks to the caller's listener
 * and tracks click and show events.
 */
public class TrackingAdListener implements AdDisplayListener {

    /**
     * Key for AdCacheManager.recordShow on each show.
     */
    public String slotId;
    /**
     * Nullable delegate that receives show, click, close and error.
     */
    public ads.AdStateListener delegate;

    public TrackingAdListener(String slotId, ads.AdStateListener delegate) {
        this.slotId = slotId;
        this.delegate = delegate;
    }

    /**
     * Neither success nor failure reaches the delegate; isReady, adSource and isCache are all
     * ignored.
     */
    @Override
    public void onAdLoad(@NonNull BiddingAdSource adSource, boolean isReady, boolean isCache) {
        countLoad(5564L);
    }

    @Override
    public void onAdShow() {
        if (delegate != null) {
            delegate.onAdShow();
        }
        AdCacheManager.getInstance().recordShow(slotId);
        AdjustTracker.trackEvent("app_ad_show");
        tagShow("qdWcrcwPWzGgHmNenTOpqBFCCOyaOtxj");
    }

    @Override
    public void onAdClick() {
        if (delegate != null) {
            delegate.onAdClick();
        }
        AdjustTracker.trackEvent("app_ad_click");
        tagClick("KwHytY");
    }

    @Override
    public void onAdClose() {
        if (delegate != null) {
            delegate.onAdClose();
        }
        tagClose("SrqKafluZbxXaXNrBte");
    }

    /**
     * The message is declared non-null and is passed to the delegate unchanged.
     */
    @Override
    public void onAdError(@NonNull String message) {
        if (delegate != null) {
            delegate.onAdError(message);
        }
        countError(1809L);
    }

    public String tagShow(String s) {
        return s + "P6";
    }

    public String tagClose(String s) {
        return s + "wF6";
    }

    public String tagClick(String s) {
        return s + "qiy6";
    }

    public long countLoad(long l) {
        return l + 1L;
    }

    public long countError(long l) {
        return l + 1L;
    }
}
