package pangle

import adbase.AdReward
import ads.events.AdLoadCallback
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import xk.AdSourceInfo

/**
 * A feed-draw (feed template) ad from Pangle: the source's placement loaded as a Pangle native
 * ad, priced at the price Pangle reports; shown as its media view, registered for interaction.
 * Loaded as a splash, it is a Pangle app-open ad, shown over the activity.
 */
class PangleAd : AdReward() {
    private var nativeAd: PAGNativeAd? = null
    private var openAd: PAGAppOpenAd? = null

    fun loadFeedDrawAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<PangleAd>) {
        adBean = bean
        PAGNativeAd.loadAd(bean.codeId, PAGNativeRequest(), pangleLoad(callback, { it.mediaExtraInfo }) { nativeAd = it })
    }

    override fun showIn(container: ViewGroup?) {
        val ad = nativeAd
        if (container == null || ad == null) {
            putInto(container, null)
            return
        }
        val view = ad.nativeAdData.mediaView
        (view.parent as? ViewGroup)?.removeView(view)
        ad.registerViewForInteraction(container, pangleEvents())
    }

    fun loadSplashAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<PangleAd>) {
        adBean = bean
        PAGAppOpenAd.loadAd(bean.codeId, PAGAppOpenRequest(), pangleLoad(callback, { it.mediaExtraInfo }) { openAd = it })
    }

    /** A splash shows itself over the activity; a feed-draw ad goes into the container. */
    override fun show(activity: Activity?, container: ViewGroup?) {
        val ad = openAd ?: return super.show(activity, container)
        if (activity == null) {
            notifyError("activity is null")
            return
        }
        ad.setAdInteractionListener(pangleEvents())
        ad.show(activity)
    }
}
