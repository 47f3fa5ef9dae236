package pangle

import adbase.ListenedAd
import ads.events.AdLoadCallback
import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import xk.AdSourceInfo

/**
 * A Pangle interstitial loaded for a wrapper (the full-screen video [PangleAdData] or the
 * interstitial [PangleInterstitialAd]): the source's placement, priced at the price Pangle
 * reports, shown once over the activity; its show, click and close go to the wrapper.
 */
internal class PangleInterstitial<T : ListenedAd<*>>(private val wrapper: T) {
    private var ad: PAGInterstitialAd? = null

    fun load(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<T>) {
        wrapper.adBean = bean
        PAGInterstitialAd.loadAd(bean.codeId, PAGInterstitialRequest(), wrapper.pangleLoad(callback, { it.mediaExtraInfo }) { ad = it })
    }

    fun show(activity: Activity?) {
        val loaded = ad
        if (activity == null || loaded == null) {
            wrapper.notifyError(if (activity == null) "activity is null" else "ad not loaded")
            return
        }
        ad = null
        loaded.setAdInteractionListener(wrapper.pangleEvents())
        loaded.show(activity)
    }
}
