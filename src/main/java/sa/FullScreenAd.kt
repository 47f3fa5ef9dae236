package sa

import adbase.ListenedAd
import android.app.Activity
import app.callback.BaseCallback

/**
 * A loaded full-screen ad (full-screen video, and under [adbase.LoadedBiddingAd] the rewarded
 * video; the loaders' `adbase.BaseAdData`): shown once over an activity, it reports show, click
 * and close, or the error of a show that cannot happen, to its interaction listener. The platform
 * wrappers load it through their network.
 */
abstract class FullScreenAd : ListenedAd<BaseCallback>() {
    /** Shows the ad over the activity; without an activity or a loaded ad it tells the error. */
    abstract fun show(activity: Activity?)
}
