package topon

import adbase.ListenedAd
import ads.events.AdLoadCallback
import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import xk.AdSourceInfo

/**
 * A TopOn interstitial loaded for a wrapper (the full-screen video [TopOnAdData] or the
 * interstitial [TopOnInterstitialAd]): the source's placement, priced at the eCPM TopOn reports,
 * shown over the activity; its show, click, close and video error go to the wrapper.
 */
internal class TopOnInterstitial<T : ListenedAd<*>>(private val wrapper: T) {
    private var ad: ATInterstitial? = null

    fun load(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<T>) {
        wrapper.adBean = bean
        val interstitial = ATInterstitial(context, bean.codeId)
        interstitial.setAdListener(object : ATInterstitialListener {
            override fun onInterstitialAdLoaded() {
                ad = interstitial
                wrapper.loadedAt(interstitial.checkAdStatus().atTopAdInfo?.ecpm ?: 0.0)
                callback.onAdLoaded(wrapper)
            }

            override fun onInterstitialAdLoadFail(error: AdError) {
                callback.onLoadError(error.code.toIntOrNull() ?: -1, error.fullErrorInfo)
            }

            override fun onInterstitialAdClicked(info: ATAdInfo) = wrapper.notifyClick()

            override fun onInterstitialAdShow(info: ATAdInfo) = wrapper.notifyShow()

            override fun onInterstitialAdClose(info: ATAdInfo) = wrapper.notifyClose()

            override fun onInterstitialAdVideoError(error: AdError) = wrapper.notifyError(error.fullErrorInfo)
        })
        interstitial.load()
    }

    fun show(activity: Activity?) {
        val loaded = ad
        if (loaded == null) {
            wrapper.notifyError("ad not loaded")
            return
        }
        loaded.show(activity)
    }
}
