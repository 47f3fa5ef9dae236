/*
 * Serves a rewarded video request from the AdCacheManager entry keyed by the request's location
 * code when that entry passes its checks. Otherwise it starts a new load through
 * RewardVideoAdManager with the same context, request and listener.
 */
package app.ad.loader

import ad.feed.RewardVideoAdManager
import android.content.Context
import app.callback2.Marker
import cache.AdCacheManager
import xn.AdRequest

object RewardedVideoLoader {
    fun load(context: Context, xzAdReqSettingModel: AdRequest, listener: Marker?) {
        val entry = AdCacheManager.getEntry(xzAdReqSettingModel.adLocationCode.toString() + "")
        // A valid, not yet cached entry of this ad type is handed straight to the listener
        if (entry == null || entry.isCached() || !AdCacheManager.isCacheValid(entry.adKey())) {
            RewardVideoAdManager()
                .loadAd(context, xzAdReqSettingModel, listener)
        } else {
            if ("REWARDED_VIDEO" == entry.adType()) {
                if (listener != null) {
                    // Only the entry's ad key reaches the listener. Nothing about the entry's
                    // price or location is passed on here.
                    listener.onLoaded(entry.adKey())
                }
            } else {
                RewardVideoAdManager()
                    .loadAd(context, xzAdReqSettingModel, listener)
            }
        }
    }
}
