package pangle

import adbase.AdReward
import ads.events.AdLoadCallback
import android.content.Context
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import xk.AdSourceInfo

/**
 * A feed-draw (feed template) ad from Pangle: the source's placement loaded as a Pangle native
 * ad, priced at the price Pangle reports; shown as its media view, registered for interaction.
 */
class PangleAd : AdReward() {
    private var nativeAd: PAGNativeAd? = null

    fun loadFeedDrawAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<PangleAd>) {
        adBean = bean
        PAGNativeAd.loadAd(bean.codeId, PAGNativeRequest(), object : PAGLoadListener<PAGNativeAd> {
            override fun onAdLoaded(ad: PAGNativeAd) {
                nativeAd = ad
                loadedAt((ad.mediaExtraInfo["price"] as? Number)?.toDouble() ?: 0.0)
                callback.onAdLoaded(this@PangleAd)
            }

            override fun onError(code: Int, message: String) {
                callback.onLoadError(code, message)
            }
        })
    }

    override fun showIn(container: ViewGroup?) {
        val ad = nativeAd
        if (container == null || ad == null) {
            putInto(container, null)
            return
        }
        val view = ad.nativeAdData.mediaView
        (view.parent as? ViewGroup)?.removeView(view)
        ad.registerViewForInteraction(container, object : PAGAdInteractionListener {
            override fun onAdShowed() = notifyShow()

            override fun onAdClicked() = notifyClick()

            override fun onAdDismissed() = notifyClose()
        })
    }
}
