package topon

import ads.events.AdLoadCallback
import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import sa.FullScreenAd
import xk.AdSourceInfo

/**
 * A full-screen video ad from TopOn: the source's placement loaded as a TopOn interstitial (its
 * full-screen video), priced at the eCPM TopOn reports, shown over the activity.
 */
class TopOnAdData : FullScreenAd() {
    private var ad: ATInterstitial? = null

    fun loadFullScreenVideoAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<TopOnAdData>) {
        adBean = bean
        val interstitial = ATInterstitial(context, bean.codeId)
        interstitial.setAdListener(object : ATInterstitialListener {
            override fun onInterstitialAdLoaded() {
                ad = interstitial
                loadedAt(interstitial.checkAdStatus().atTopAdInfo?.ecpm ?: 0.0)
                callback.onAdLoaded(this@TopOnAdData)
            }

            override fun onInterstitialAdLoadFail(error: AdError) {
                callback.onLoadError(error.code.toIntOrNull() ?: -1, error.fullErrorInfo)
            }

            override fun onInterstitialAdClicked(info: ATAdInfo) = notifyClick()

            override fun onInterstitialAdShow(info: ATAdInfo) = notifyShow()

            override fun onInterstitialAdClose(info: ATAdInfo) = notifyClose()

            override fun onInterstitialAdVideoError(error: AdError) = notifyError(error.fullErrorInfo)
        })
        interstitial.load()
    }

    override fun show(activity: Activity?) {
        val loaded = ad
        if (loaded == null) {
            notifyError("ad not loaded")
            return
        }
        loaded.show(activity)
    }
}
