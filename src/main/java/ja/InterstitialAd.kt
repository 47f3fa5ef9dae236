package ja

import adbase.AdLoadListener
import android.app.Activity
import so.BiddingAdSource

/**
 * A loaded interstitial (the loaders' `adcore.AdData` of interstitials): shown once over an
 * activity, it reports show, click and close, or the error of a show that cannot happen, to its
 * interaction listener. The platform wrappers load it through their network.
 */
abstract class InterstitialAd : BiddingAdSource() {
    protected var interactionListener: AdLoadListener? = null

    fun setAdInteractionListener(listener: AdLoadListener?) {
        interactionListener = listener
    }

    /** Shows the ad over the activity; without an activity or a loaded ad it tells the error. */
    abstract fun show(activity: Activity?)

    /** Takes the price the network loaded the ad at. */
    protected fun loadedAt(price: Double) {
        biddingEcpmLevel = price
        adBean.networkEcpm = price
    }

    protected fun notifyShow() {
        markShown()
        interactionListener?.onAdShow()
    }

    protected fun notifyClick() {
        interactionListener?.onAdClick()
    }

    protected fun notifyClose() {
        interactionListener?.onAdClose()
    }

    protected fun notifyError(msg: String) {
        interactionListener?.onAdError(msg)
    }
}
