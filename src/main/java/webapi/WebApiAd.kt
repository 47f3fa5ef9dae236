package webapi

import admodel.AdData
import ads.events.AdLoadCallback
import ads.view.AdView
import android.content.Context
import android.view.ViewGroup
import adbase.AdReward
import xk.AdSourceInfo

/**
 * A feed-draw (feed template) ad of the app's own web-API ads: its material from the app's ad
 * server, priced as the server says, shown as an [AdView].
 */
class WebApiAd : AdReward() {
    private var material: AdData? = null

    fun loadFeedDrawAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<WebApiAd>) {
        adBean = bean
        WebApiAdLoader.load(bean, { ad ->
            material = ad
            loadedAt(ad.price)
            callback.onAdLoaded(this)
        }, callback::onLoadError)
    }

    override fun showIn(container: ViewGroup?) {
        val ad = material
        ad?.listener = object : AdData.Listener {
            override fun onAdShow() = notifyShow()

            override fun onAdClick() = notifyClick()

            override fun onAdClose() = notifyClose()
        }
        putInto(container, if (container != null && ad != null) AdView(container.context, ad) else null)
    }
}
