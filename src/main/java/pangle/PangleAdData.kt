package pangle

import ads.events.AdLoadCallback
import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import sa.FullScreenAd
import xk.AdSourceInfo

/**
 * A full-screen video ad from Pangle: the source's placement loaded as a Pangle interstitial (the
 * PAG SDK's full-screen video), priced at the price Pangle reports, shown over the activity.
 */
class PangleAdData : FullScreenAd() {
    private var ad: PAGInterstitialAd? = null

    fun loadFullScreenVideoAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<PangleAdData>) {
        adBean = bean
        PAGInterstitialAd.loadAd(bean.codeId, PAGInterstitialRequest(), object : PAGLoadListener<PAGInterstitialAd> {
            override fun onAdLoaded(loaded: PAGInterstitialAd) {
                ad = loaded
                loadedAt((loaded.mediaExtraInfo["price"] as? Number)?.toDouble() ?: 0.0)
                callback.onAdLoaded(this@PangleAdData)
            }

            override fun onError(code: Int, message: String) {
                callback.onLoadError(code, message)
            }
        })
    }

    override fun show(activity: Activity?) {
        val loaded = ad
        if (activity == null || loaded == null) {
            notifyError(if (activity == null) "activity is null" else "ad not loaded")
            return
        }
        ad = null
        loaded.setAdInteractionListener(object : PAGAdInteractionListener {
            override fun onAdShowed() = notifyShow()

            override fun onAdClicked() = notifyClick()

            override fun onAdDismissed() = notifyClose()
        })
        loaded.show(activity)
    }
}
