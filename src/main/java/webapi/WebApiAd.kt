package webapi

import ads.events.AdLoadCallback
import ads.view.AdView
import android.content.Context
import android.view.ViewGroup
import adbase.AdReward
import xk.AdSourceInfo

/**
 * A feed-draw (feed template) ad of the app's own web-API ads: its material from the app's ad
 * server, priced as the server says, shown as an [AdView]. A splash is the same material of a
 * splash source, shown in the splash container.
 */
class WebApiAd : AdReward() {
    private val material = WebApiMaterial(this)

    fun loadFeedDrawAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<WebApiAd>) =
        material.load(bean, callback)

    override fun showIn(container: ViewGroup?) = putInto(container, material.viewIn(container))

    fun loadSplashAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<WebApiAd>) =
        loadFeedDrawAd(context, bean, callback)
}
