/*
 * Serves a full-screen video request from the AdCacheManager entry keyed by the request's location
 * code when that entry passes its checks. Otherwise it starts a new load through
 * FullScreenAdLoader with the same context, request and listener.
 */
package app.ad.loader

import ad.feed.FullScreenAdLoader
import android.content.Context
import cache.AdCacheManager
import xn.AdRequest
import fullscreen.FullScreenVideoListener

object FullScreenVideoLoader {
    fun load(context: Context, xzAdReqSettingModel: AdRequest, listener: FullScreenVideoListener?) {
        // The location code plus an empty string forms the lookup key, and a missing entry leads
        // to a new load.
        val entry = AdCacheManager.getEntry(xzAdReqSettingModel.adLocationCode.toString() + "")
        // A valid, not yet cached entry of this ad type is handed straight to the listener
        if (entry == null || entry.isCached() || !AdCacheManager.isCacheValid(entry.adKey())) {
            FullScreenAdLoader()
                .loadAd(context, xzAdReqSettingModel, listener)
        } else {
            if ("FULL_SCREEN_VIDEO" == entry.adType()) {
                if (listener != null) {
                    listener.onLoaded(entry.adKey())
                }
            } else {
                FullScreenAdLoader()
                    .loadAd(context, xzAdReqSettingModel, listener)
            }
        }
    }
}
