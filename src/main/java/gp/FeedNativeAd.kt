package gp

import adbase.AdReward
import ads.events.AdLoadCallback
import android.content.Context
import android.view.ViewGroup
import bidding.BiddingAdData
import pangle.PangleAd
import topon.TopOnAd
import xk.AdSourceInfo

/**
 * A feed-native ad (also `bs.FeedNativeAd`): a native ad of the source's platform (TopOn or
 * Pangle), loaded and shown through that platform's wrapper.
 */
class FeedNativeAd : BiddingAdData() {
    private var ad: AdReward? = null

    fun loadFeedNativeAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<FeedNativeAd>) {
        adBean = bean
        when (bean.platformType) {
            "TopOn" -> TopOnAd().loadFeedDrawAd(context, bean, loaded(callback))
            "tt_pangle" -> PangleAd().loadFeedDrawAd(context, bean, loaded(callback))
            else -> callback.onLoadError(-1, "not support feed native platform -> ${bean.platformType}")
        }
    }

    private fun <T : AdReward> loaded(callback: AdLoadCallback<FeedNativeAd>) = object : AdLoadCallback<T> {
        override fun onAdLoaded(adModel: T) {
            ad = adModel
            loadedAt(adModel.biddingEcpmLevel)
            callback.onAdLoaded(this@FeedNativeAd)
        }

        override fun onLoadError(code: Int, msg: String) = callback.onLoadError(code, msg)
    }

    /** The inner ad hears the show; a shown feed-native ad is used up with it. */
    override fun isShown(): Boolean = ad?.isShown ?: super.isShown()

    override fun showIn(container: ViewGroup?) {
        ad?.setAdInteractionListener(interactionListener)
        ad?.showIn(container) ?: putInto(container, null)
    }
}
