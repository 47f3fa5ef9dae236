package ja

import adbase.AdLoadListener
import adbase.ListenedAd
import android.app.Activity

/**
 * A loaded interstitial (the loaders' `adcore.AdData` of interstitials): shown once over an
 * activity, it reports show, click and close, or the error of a show that cannot happen, to its
 * interaction listener. The platform wrappers load it through their network.
 */
abstract class InterstitialAd : ListenedAd<AdLoadListener>() {
    /** Shows the ad over the activity; without an activity or a loaded ad it tells the error. */
    abstract fun show(activity: Activity?)
}
