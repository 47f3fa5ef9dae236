package bidding

import adbase.AdLoadListener
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import so.BiddingAdSource

/**
 * A loaded ad that shows itself in a container (also `bs.`, `wz.` and `addata.BiddingAdData`):
 * banners directly, and the feed ads ([adbase.AdReward], [gp.FeedNativeAd]) on top of it. The
 * platform wrappers load it through their network and report show, click and close to the
 * interaction listener.
 */
abstract class BiddingAdData : BiddingAdSource() {
    protected var interactionListener: AdLoadListener? = null

    fun setAdInteractionListener(listener: AdLoadListener?) {
        interactionListener = listener
    }

    /** Puts the ad's view into the container; without a container or a view it tells the error. */
    abstract fun showIn(container: ViewGroup?)

    open fun show(activity: Activity?, container: ViewGroup?) = showIn(container)

    /** Takes the price the network loaded the ad at. */
    protected fun loadedAt(price: Double) {
        biddingEcpmLevel = price
        adBean.networkEcpm = price
    }

    protected fun putInto(container: ViewGroup?, view: View?) {
        if (container == null || view == null) {
            notifyError(if (container == null) "ad container is null" else "ad view is null")
            return
        }
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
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
