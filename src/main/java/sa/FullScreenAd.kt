package sa

import android.app.Activity
import app.callback.BaseCallback
import so.BiddingAdSource

/**
 * A loaded full-screen ad (full-screen video, and under [adbase.LoadedBiddingAd] the rewarded
 * video; the loaders' `adbase.BaseAdData`): shown once over an activity, it reports show, click
 * and close, or the error of a show that cannot happen, to its interaction listener. The platform
 * wrappers load it through their network.
 */
abstract class FullScreenAd : BiddingAdSource() {
    protected var interactionListener: BaseCallback? = null

    fun setAdInteractionListener(listener: BaseCallback?) {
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
