package topon

import ads.events.AdLoadCallback
import android.app.Activity
import android.content.Context
import ja.InterstitialAd
import xk.AdSourceInfo

/**
 * An interstitial from TopOn: the source's placement loaded as a TopOn interstitial, priced at
 * the eCPM TopOn reports, shown over the activity.
 */
class TopOnInterstitialAd : InterstitialAd() {
    private val ad = TopOnInterstitial(this)

    fun loadInterstitialAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<TopOnInterstitialAd>) =
        ad.load(context, bean, callback)

    override fun show(activity: Activity?) = ad.show(activity)
}
