package topon

import ads.events.AdLoadCallback
import android.app.Activity
import android.content.Context
import sa.FullScreenAd
import xk.AdSourceInfo

/**
 * A full-screen video ad from TopOn: the source's placement loaded as a TopOn interstitial (its
 * full-screen video), priced at the eCPM TopOn reports, shown over the activity.
 */
class TopOnAdData : FullScreenAd() {
    private val ad = TopOnInterstitial(this)

    fun loadFullScreenVideoAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<TopOnAdData>) =
        ad.load(context, bean, callback)

    override fun show(activity: Activity?) = ad.show(activity)
}
