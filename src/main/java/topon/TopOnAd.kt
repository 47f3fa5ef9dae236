package topon

import adbase.AdReward
import ads.events.AdLoadCallback
import android.content.Context
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.NativeAd
import xk.AdSourceInfo

/**
 * A feed-draw (feed template) ad from TopOn: the source's placement loaded as a TopOn native ad,
 * priced at the eCPM TopOn reports, rendered by TopOn into its ad view when shown.
 */
class TopOnAd : AdReward() {
    private var nativeAd: NativeAd? = null
    private var adView: ATNativeAdView? = null

    fun loadFeedDrawAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<TopOnAd>) {
        adBean = bean
        lateinit var loader: ATNative
        loader = ATNative(context, bean.codeId, object : ATNativeNetworkListener {
            override fun onNativeAdLoaded() {
                val ad = loader.nativeAd
                if (ad == null) {
                    callback.onLoadError(-1, "TopOn native ad is null")
                    return
                }
                nativeAd = ad
                adView = ATNativeAdView(context)
                loadedAt(ad.adInfo.ecpm)
                callback.onAdLoaded(this@TopOnAd)
            }

            override fun onNativeAdLoadFail(error: AdError) {
                callback.onLoadError(error.code.toIntOrNull() ?: -1, error.fullErrorInfo)
            }
        })
        loader.makeAdRequest()
    }

    override fun showIn(container: ViewGroup?) {
        val ad = nativeAd
        val view = adView
        if (ad != null && view != null) {
            ad.setNativeEventListener(object : ATNativeEventListener {
                override fun onAdImpressed(view: ATNativeAdView, info: ATAdInfo) = notifyShow()

                override fun onAdClicked(view: ATNativeAdView, info: ATAdInfo) = notifyClick()
            })
            ad.setDislikeCallbackListener(object : ATNativeDislikeListener() {
                override fun onAdCloseButtonClick(view: ATNativeAdView, info: ATAdInfo) {
                    (view.parent as? ViewGroup)?.removeView(view)
                    notifyClose()
                }
            })
            ad.renderAdContainer(view)
        }
        putInto(container, view)
    }
}
