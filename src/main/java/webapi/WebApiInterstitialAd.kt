package webapi

import admodel.AdData
import ads.events.AdLoadCallback
import ads.view.AdView
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import ja.InterstitialAd
import xk.AdSourceInfo

/**
 * An interstitial of the app's own web-API ads: its material from the app's ad server,
 * priced as the server says, shown over the whole activity as an [AdView].
 */
class WebApiInterstitialAd : InterstitialAd() {
    private var material: AdData? = null

    fun loadInterstitialAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<WebApiInterstitialAd>) {
        adBean = bean
        WebApiAdLoader.load(bean, { ad ->
            material = ad
            loadedAt(ad.price)
            callback.onAdLoaded(this)
        }, callback::onLoadError)
    }

    override fun show(activity: Activity?) {
        val ad = material
        if (activity == null || ad == null) {
            notifyError(if (activity == null) "activity is null" else "ad not loaded")
            return
        }
        material = null
        ad.listener = object : AdData.Listener {
            override fun onAdShow() = notifyShow()

            override fun onAdClick() = notifyClick()

            override fun onAdClose() = notifyClose()
        }
        activity.addContentView(AdView(activity, ad),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
