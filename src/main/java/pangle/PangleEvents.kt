package pangle

import adbase.ListenedAd
import ads.events.AdLoadCallback
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener

/**
 * Hears the load of a Pangle ad for this wrapper: the loaded ad is kept, the wrapper priced at
 * the price Pangle reports in the ad's [extra] info and handed to the callback; an error goes to
 * the callback.
 */
internal fun <A, T : ListenedAd<*>> T.pangleLoad(callback: AdLoadCallback<T>, extra: (A) -> Map<String, Any?>, keep: (A) -> Unit): PAGLoadListener<A> =
    object : PAGLoadListener<A> {
        override fun onAdLoaded(loaded: A) {
            keep(loaded)
            loadedAt((extra(loaded)["price"] as? Number)?.toDouble() ?: 0.0)
            callback.onAdLoaded(this@pangleLoad)
        }

        override fun onError(code: Int, message: String) {
            callback.onLoadError(code, message)
        }
    }

/** Tells this wrapper's interaction listener what Pangle reports of the shown ad: show, click, close, and an app-open ad's skip. */
internal fun ListenedAd<*>.pangleEvents() = object : PAGAppOpenAdInteractionListener {
    override fun onAdShowed() = notifyShow()

    override fun onAdClicked() = notifyClick()

    override fun onAdDismissed() = notifyClose()

    override fun onAdSkipped() = notifySkip()
}
