package webapi

import ads.events.AdLoadCallback
import ads.view.AdView
import android.app.Activity
import android.content.Context
import sa.FullScreenAd
import xk.AdSourceInfo

/**
 * A full-screen video ad of the app's own web-API ads: its material from the app's ad server,
 * priced as the server says, shown over the whole activity as an [AdView].
 */
class WebApiAdData : FullScreenAd() {
    private val material = WebApiMaterial(this)

    fun loadFullScreenVideoAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<WebApiAdData>) =
        material.load(bean, callback)

    override fun show(activity: Activity?) = material.showOver(activity)
}
