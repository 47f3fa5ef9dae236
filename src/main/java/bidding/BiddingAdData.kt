package bidding

import adbase.AdLoadListener
import adbase.ListenedAd
import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * A loaded ad that shows itself in a container (also `bs.`, `wz.` and `addata.BiddingAdData`):
 * banners directly, and the feed ads ([adbase.AdReward], [gp.FeedNativeAd]) on top of it. The
 * platform wrappers load it through their network and report show, click and close to the
 * interaction listener.
 */
abstract class BiddingAdData : ListenedAd<AdLoadListener>() {
    /** Puts the ad's view into the container; without a container or a view it tells the error. */
    abstract fun showIn(container: ViewGroup?)

    open fun show(activity: Activity?, container: ViewGroup?) = showIn(container)

    protected fun putInto(container: ViewGroup?, view: View?) {
        if (container == null || view == null) {
            notifyError(if (container == null) "ad container is null" else "ad view is null")
            return
        }
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
    }
}
