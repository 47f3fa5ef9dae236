package webapi

import ads.events.AdLoadCallback
import ads.view.AdView
import android.app.Activity
import android.content.Context
import ja.InterstitialAd
import xk.AdSourceInfo

/**
 * An interstitial of the app's own web-API ads: its material from the app's ad server,
 * priced as the server says, shown over the whole activity as an [AdView].
 */
class WebApiInterstitialAd : InterstitialAd() {
    private val material = WebApiMaterial(this)

    fun loadInterstitialAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<WebApiInterstitialAd>) =
        material.load(bean, callback)

    override fun show(activity: Activity?) = material.showOver(activity)
}
