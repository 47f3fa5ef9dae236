/*
 * Serves an interstitial request from the AdCacheManager entry keyed by the request's location
 * code when that entry passes its checks. Otherwise it starts a new load through
 * InterstitialAdLoader with the same context, request and listener.
 */
package app.ad.loader

import ad.feed.InterstitialAdLoader
import android.content.Context
import ads.load.AdEventListener
import cache.AdCacheManager
import xn.AdRequest

object InterstitialLoader {
    fun load(context: Context, xzAdReqSettingModel: AdRequest, listener: AdEventListener?) {
        val entry = AdCacheManager.getEntry(xzAdReqSettingModel.adLocationCode.toString() + "")
        // A valid, not yet cached entry of this ad type is handed straight to the listener
        if (entry == null || entry.isCached() || !AdCacheManager.isCacheValid(entry.adKey())) {
            InterstitialAdLoader()
                .loadAd(context, xzAdReqSettingModel, listener)
        } else {
            if ("INTERSTITIAL" == entry.adType()) {
                if (listener != null) {
                    listener.onLoaded(entry.adKey())
                }
            } else {
                // Another ad type stored under the same location does not satisfy this request, so
                // a new interstitial load runs.
                InterstitialAdLoader()
                    .loadAd(context, xzAdReqSettingModel, listener)
            }
        }
    }
}
