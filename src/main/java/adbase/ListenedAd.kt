package adbase

import app.callback.BaseCallback
import so.BiddingAdSource

/**
 * A loaded ad that reports show, click, close and a splash's skip, or the error of a show that
 * cannot happen, to its interaction listener (an [L]); shown once. The common part of the interstitials
 * ([ja.InterstitialAd]), the full-screen ads ([sa.FullScreenAd]) and the ads shown in a container
 * ([bidding.BiddingAdData]); the platform wrappers load them through their network.
 */
abstract class ListenedAd<L : AdLoadListener> : BiddingAdSource() {
    protected var interactionListener: L? = null

    fun setAdInteractionListener(listener: L?) {
        interactionListener = listener
    }

    /** Takes the price the network loaded the ad at. */
    internal fun loadedAt(price: Double) {
        biddingEcpmLevel = price
        adBean.networkEcpm = price
    }

    internal fun notifyShow() {
        markShown()
        interactionListener?.onAdShow()
    }

    internal fun notifyClick() {
        interactionListener?.onAdClick()
    }

    internal fun notifyClose() {
        interactionListener?.onAdClose()
    }

    /** A skip (of a splash) reaches a listener that hears skips. */
    internal fun notifySkip() {
        (interactionListener as? BaseCallback)?.onAdSkip()
    }

    internal fun notifyError(msg: String) {
        interactionListener?.onAdError(msg)
    }
}
