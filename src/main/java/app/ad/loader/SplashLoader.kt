/*
 * Serves a splash request from the AdCacheManager entry keyed by the request's location code when
 * that entry passes its checks. Otherwise it starts a new load through SplashAdController with the
 * same context, request and listener.
 */
package app.ad.loader

import ad.feed.SplashAdController
import android.content.Context
import splash.SplashListener
import cache.AdCacheManager
import xn.AdRequest

object SplashLoader {
    fun load(context: Context, xzAdReqSettingModel: AdRequest, listener: SplashListener?) {
        val entry = AdCacheManager.getEntry(xzAdReqSettingModel.adLocationCode.toString() + "")
        // A valid, not yet cached entry of this ad type is handed straight to the listener
        if (entry == null || entry.isCached() || !AdCacheManager.isCacheValid(entry.adKey())) {
            SplashAdController()
                .loadAd(context, xzAdReqSettingModel, listener)
        } else {
            if ("SPLASH" == entry.adType()) {
                if (listener != null) {
                    listener.onLoaded(entry.adKey())
                }
            } else {
                // An entry of a type other than SPLASH under this location is skipped, and a new
                // splash load starts.
                SplashAdController()
                    .loadAd(context, xzAdReqSettingModel, listener)
            }
        }
    }
}
