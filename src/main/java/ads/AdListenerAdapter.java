/*
 * Bridges load-listener callbacks to an optional AdCloseListener, while recording each ad show in
 * the cache manager and sending show and click events to the tracker. The callback may be null.
 * Each method that forwards to it checks for null first, but the show recording and tracking run
 * either way.
 */
package ads;

import androidx.annotation.NonNull;

import ads.load.AdLoadListener;
import ad.cache.AdCacheManager;
import app.adjust.AdjustTracker;
import so.BiddingAdSource;

/**
 * 广告监听器适配器，记录广告展示与点击事件
 */
public class AdListenerAdapter implements AdLoadListener {
    
    /**
     * Placement key passed to AdCacheManager.recordShow on each show.
     */
    public String placementId;
    public AdCloseListener callback;
    
    public AdListenerAdapter(String placementId, AdCloseListener callback) {
        this.placementId = placementId;
        this.callback = callback;
    }
    
    @Override
    public void onAdLoad(@NonNull BiddingAdSource baseAd, boolean success, boolean cache) {
        // A failed load is forwarded as onAdError with an empty message; a successful one has no
        // call on this callback.
        if (callback != null && !success){
            callback.onAdError("");
        }
    }

    @Override
    public void onAdError(String error) {
        if (callback != null) {
            callback.onAdError(error);
        }
    }


    @Override
    public void onAdShow() {
        // The callback is notified before the show is recorded, so a listener sees the show even
        // if recording or tracking throws afterwards.
        if (callback != null) {
            callback.onAdShow();
        }

        // 记录广告展示
        AdCacheManager.getInstance().recordShow(placementId);

        AdjustTracker.trackEvent("app_ad_show");
        nextShowCount(4214);
    }

    public int nextShowCount(int value) {
        return value + 1;
    }

    @Override
    public void onAdClick() {
        // Clicks are only tracked; they are not forwarded to the callback.
        AdjustTracker.trackEvent("app_ad_click");
    }

    @Override
    public void onAdClose() {
        if (callback != null) {
            callback.onAdClose();
        }

    }

}
