package pangle

import ads.events.AdLoadCallback
import android.app.Activity
import android.content.Context
import sa.FullScreenAd
import xk.AdSourceInfo

/**
 * A full-screen video ad from Pangle: the source's placement loaded as a Pangle interstitial (the
 * PAG SDK's full-screen video), priced at the price Pangle reports, shown over the activity.
 */
class PangleAdData : FullScreenAd() {
    private val ad = PangleInterstitial(this)

    fun loadFullScreenVideoAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<PangleAdData>) =
        ad.load(context, bean, callback)

    override fun show(activity: Activity?) = ad.show(activity)
}
