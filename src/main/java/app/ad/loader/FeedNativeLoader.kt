/*
 * Serves a native-feed request from the AdCacheManager entry keyed by the request's location code
 * when that entry passes its checks. Otherwise it starts a new load through FeedNativeAdLoader
 * with the same context, request and listener.
 */
package app.ad.loader

import ad.feed.FeedNativeAdLoader
import android.content.Context
import feed.FeedNativeListener
import cache.AdCacheManager
import xn.AdRequest

object FeedNativeLoader {
    fun load(context: Context, xzAdReqSettingModel: AdRequest, listener: FeedNativeListener?) {
        val entry = AdCacheManager.getEntry(xzAdReqSettingModel.adLocationCode.toString() + "")
        // A valid, not yet cached entry of this ad type is handed straight to the listener
        if (entry == null || entry.isCached() || !AdCacheManager.isCacheValid(entry.adKey())) {
            FeedNativeAdLoader()
                .loadAd(context, xzAdReqSettingModel, listener)
        } else {
            if ("FEED_NATIVE" == entry.adType()) {
                if (listener != null) {
                    listener.onLoaded(entry.adKey())
                }
            } else {
                // An entry stored under this location with a type other than FEED_NATIVE is
                // skipped, and a new load runs.
                FeedNativeAdLoader()
                    .loadAd(context, xzAdReqSettingModel, listener)
            }
        }
    }
}
