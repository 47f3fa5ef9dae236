/*
 * Serves a banner request from the AdCacheManager entry keyed by the request's location code when
 * that entry passes its checks. In every other case it starts a new load through
 * BannerBiddingAdapter with the same context, request and listener.
 */
package app.ad.loader

import ad.feed.BannerBiddingAdapter
import android.content.Context
import ads.show.AdShowListener
import cache.AdCacheManager
import xn.AdRequest

object BannerLoader {
    fun load(context: Context, xzAdReqSettingModel: AdRequest, listener: AdShowListener?) {
        val entry = AdCacheManager.getEntry(xzAdReqSettingModel.adLocationCode.toString() + "")
        // A valid, not yet cached entry of this ad type is handed straight to the listener
        if (entry == null || entry.isCached() || !AdCacheManager.isCacheValid(entry.adKey())) {
            BannerBiddingAdapter()
                .loadAd(context, xzAdReqSettingModel, listener)
        } else {
            if ("BANNER" == entry.adType()) {
                if (listener != null) {
                    listener.onLoaded(entry.adKey())
                }
            } else {
                // An entry of another ad type under this location is not used, so a new banner
                // load starts instead.
                BannerBiddingAdapter()
                    .loadAd(context, xzAdReqSettingModel, listener)
            }
        }
    }
}
