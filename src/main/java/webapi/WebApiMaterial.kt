package webapi

import adbase.ListenedAd
import admodel.AdData
import ads.events.AdLoadCallback
import ads.view.AdView
import android.app.Activity
import android.view.ViewGroup
import xk.AdSourceInfo

/**
 * The material of a web-API ad loaded for a wrapper (feed-draw, banner, full-screen video or
 * interstitial): from the app's ad server, priced as the server says, shown as an [AdView] whose
 * show, click and close go to the wrapper.
 */
internal class WebApiMaterial<T : ListenedAd<*>>(private val wrapper: T) {
    private var material: AdData? = null

    fun load(bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<T>) {
        wrapper.adBean = bean
        WebApiAdLoader.load(bean, { ad ->
            material = ad
            wrapper.loadedAt(ad.price)
            callback.onAdLoaded(wrapper)
        }, callback::onLoadError)
    }

    /** The ad's view for the container, or none without a container or material. */
    fun viewIn(container: ViewGroup?): AdView? {
        val ad = material
        ad?.listener = listener()
        return if (container != null && ad != null) AdView(container.context, ad) else null
    }

    /** Shows the ad once over the whole activity; without an activity or material it tells the error. */
    fun showOver(activity: Activity?) {
        val ad = material
        if (activity == null || ad == null) {
            wrapper.notifyError(if (activity == null) "activity is null" else "ad not loaded")
            return
        }
        material = null
        ad.listener = listener()
        activity.addContentView(AdView(activity, ad),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun listener() = object : AdData.Listener {
        override fun onAdShow() = wrapper.notifyShow()

        override fun onAdClick() = wrapper.notifyClick()

        override fun onAdClose() = wrapper.notifyClose()
    }
}
