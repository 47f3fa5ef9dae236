/*
 * Picks a platform wrapper by the source's platform type, then by its ad type, and starts that
 * wrapper's load with the caller's callback. Each load uses a new wrapper instance. tt_pangle and
 * TopOn each take seven ad types, both using FeedNativeAd for FEED_NATIVE. webapi takes five, with
 * no rewarded video and no feed native. The outcome of the load reaches the callback later,
 * through relay.
 */
package ad.feed

import ads.events.AdLoadCallback
import android.content.Context
import gp.FeedNativeAd
import pangle.PangleAd
import pangle.PangleAdData
import pangle.PangleBannerAd
import pangle.PangleInterstitialAd
import pangle.PangleRewardAd
import so.BiddingAdSource
import topon.TopOnAd
import topon.TopOnAdData
import topon.TopOnBannerAd
import topon.TopOnInterstitialAd
import topon.TopOnRewardAd
import webapi.WebApiAd
import webapi.WebApiAdData
import webapi.WebApiBannerAd
import webapi.WebApiInterstitialAd
import xk.AdSourceInfo.SourceInfoListBean

/**
 * Starts the load of one source of any ad type through its platform's wrapper, for the adapters
 * that take sources of several types (the bidding and the lock-screen loads).
 */
internal object SourceAdLoader {
    /** Starts the load; false when no wrapper serves the source's platform and ad type. */
    fun load(context: Context, bean: SourceInfoListBean, callback: AdLoadCallback<BiddingAdSource>): Boolean {
        // An unknown platform, or an ad type its branch lacks, returns false at once, before
        // anything is started.
        when (bean.platformType) {
            "tt_pangle" -> when (bean.sourceType) {
                "FULL_SCREEN_VIDEO" -> PangleAdData().loadFullScreenVideoAd(context, bean, relay(callback))
                "INTERSTITIAL" -> PangleInterstitialAd().loadInterstitialAd(context, bean, relay(callback))
                "REWARDED_VIDEO" -> PangleRewardAd().loadRewardVideoAd(context, bean, relay(callback))
                "SPLASH" -> PangleAd().loadSplashAd(context, bean, relay(callback))
                "FEED_DRAW" -> PangleAd().loadFeedDrawAd(context, bean, relay(callback))
                "FEED_NATIVE" -> FeedNativeAd().loadFeedNativeAd(context, bean, relay(callback))
                "BANNER" -> PangleBannerAd().loadBannerAd(context, bean, relay(callback))
                else -> return false
            }
            "TopOn" -> when (bean.sourceType) {
                "FULL_SCREEN_VIDEO" -> TopOnAdData().loadFullScreenVideoAd(context, bean, relay(callback))
                "INTERSTITIAL" -> TopOnInterstitialAd().loadInterstitialAd(context, bean, relay(callback))
                "REWARDED_VIDEO" -> TopOnRewardAd().loadRewardVideoAd(context, bean, relay(callback))
                "SPLASH" -> TopOnAd().loadSplashAd(context, bean, relay(callback))
                "FEED_DRAW" -> TopOnAd().loadFeedDrawAd(context, bean, relay(callback))
                "FEED_NATIVE" -> FeedNativeAd().loadFeedNativeAd(context, bean, relay(callback))
                "BANNER" -> TopOnBannerAd().loadBannerAd(context, bean, relay(callback))
                else -> return false
            }
            "webapi" -> when (bean.sourceType) {
                "FULL_SCREEN_VIDEO" -> WebApiAdData().loadFullScreenVideoAd(context, bean, relay(callback))
                "INTERSTITIAL" -> WebApiInterstitialAd().loadInterstitialAd(context, bean, relay(callback))
                "SPLASH" -> WebApiAd().loadSplashAd(context, bean, relay(callback))
                "FEED_DRAW" -> WebApiAd().loadFeedDrawAd(context, bean, relay(callback))
                "BANNER" -> WebApiBannerAd().loadBannerAd(context, bean, relay(callback))
                else -> return false
            }
            else -> return false
        }
        // True only means a load was started. Whether it loads or fails reaches the callback
        // later, so callers must not treat this as success.
        return true
    }

    /**
     * Each wrapper calls back with its own ad type T. This adapter forwards both outcomes
     * unchanged to the single BiddingAdSource callback that the adapters pass in.
     */
    private fun <T : BiddingAdSource> relay(callback: AdLoadCallback<BiddingAdSource>) = object : AdLoadCallback<T> {
        override fun onAdLoaded(adModel: T) = callback.onAdLoaded(adModel)

        override fun onLoadError(code: Int, msg: String) = callback.onLoadError(code, msg)
    }
}
