/*
 * Serves a draw-feed request from the AdCacheManager entry keyed by the request's location code
 * when that entry passes its checks. Otherwise it starts a new load through FeedDrawAdLoader with
 * the same context, request and listener.
 */
package app.ad.loader

import ad.feed.FeedDrawAdLoader
import android.content.Context
import feed.FeedDrawListener
import cache.AdCacheManager
import xn.AdRequest

object FeedDrawLoader {
    fun load(context: Context, xzAdReqSettingModel: AdRequest, listener: FeedDrawListener?) {
        val entry = AdCacheManager.getEntry(xzAdReqSettingModel.adLocationCode.toString() + "")
        // A valid, not yet cached entry of this ad type is handed straight to the listener
        if (entry == null || entry.isCached() || !AdCacheManager.isCacheValid(entry.adKey())) {
            FeedDrawAdLoader()
                .loadAd(context, xzAdReqSettingModel, listener)
        } else {
            if ("FEED_DRAW" == entry.adType()) {
                // With a null listener, a usable entry is neither reported nor loaded again, so
                // the call does nothing.
                if (listener != null) {
                    listener.onLoaded(entry.adKey())
                }
            } else {
                FeedDrawAdLoader()
                    .loadAd(context, xzAdReqSettingModel, listener)
            }
        }
    }
}
