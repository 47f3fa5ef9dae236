package pangle

import adbase.AdReward
import ads.events.AdLoadCallback
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import xk.AdSourceInfo

/**
 * A feed-draw (feed template) ad from Pangle: the source's placement loaded as a Pangle native
 * ad, priced at the price Pangle reports; shown as its media view, registered for interaction.
 * Loaded as a splash, it is a Pangle app-open ad, shown over the activity.
 */
class PangleAd : AdReward() {
    private var nativeAd: PAGNativeAd? = null
    private var openAd: PAGAppOpenAd? = null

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

    fun loadSplashAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<PangleAd>) {
        adBean = bean
        PAGAppOpenAd.loadAd(bean.codeId, PAGAppOpenRequest(), object : PAGLoadListener<PAGAppOpenAd> {
            override fun onAdLoaded(ad: PAGAppOpenAd) {
                openAd = ad
                loadedAt((ad.mediaExtraInfo["price"] as? Number)?.toDouble() ?: 0.0)
                callback.onAdLoaded(this@PangleAd)
            }

            override fun onError(code: Int, message: String) {
                callback.onLoadError(code, message)
            }
        })
    }

    /** A splash shows itself over the activity; a feed-draw ad goes into the container. */
    override fun show(activity: Activity?, container: ViewGroup?) {
        val ad = openAd ?: return super.show(activity, container)
        if (activity == null) {
            notifyError("activity is null")
            return
        }
        ad.setAdInteractionListener(object : PAGAdInteractionListener {
            override fun onAdShowed() = notifyShow()

            override fun onAdClicked() = notifyClick()

            override fun onAdDismissed() = notifyClose()
        })
        ad.show(activity)
    }
}
