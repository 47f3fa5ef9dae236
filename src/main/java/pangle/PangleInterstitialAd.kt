package pangle

import ads.events.AdLoadCallback
import android.app.Activity
import android.content.Context
import ja.InterstitialAd
import xk.AdSourceInfo

/**
 * An interstitial from Pangle: the source's placement loaded as a Pangle interstitial, priced at
 * the price Pangle reports, shown over the activity.
 */
class PangleInterstitialAd : InterstitialAd() {
    private val ad = PangleInterstitial(this)

    fun loadInterstitialAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<PangleInterstitialAd>) =
        ad.load(context, bean, callback)

    override fun show(activity: Activity?) = ad.show(activity)
}
