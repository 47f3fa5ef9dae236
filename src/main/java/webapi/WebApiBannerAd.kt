package webapi

import ads.events.AdLoadCallback
import ads.view.AdView
import android.content.Context
import android.view.ViewGroup
import bidding.BiddingAdData
import xk.AdSourceInfo

/**
 * A banner of the app's own web-API ads: its material from the app's ad server, priced as the
 * server says, shown as an [AdView].
 */
class WebApiBannerAd : BiddingAdData() {
    private val material = WebApiMaterial(this)

    fun loadBannerAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<WebApiBannerAd>) =
        material.load(bean, callback)

    override fun showIn(container: ViewGroup?) = putInto(container, material.viewIn(container))
}
