package adbase

import app.callback2.Callback2
import sa.FullScreenAd

/**
 * A loaded rewarded video: a full-screen ad whose completed view earns the reward, which it
 * reports to an interaction listener that hears completion ([Callback2.onComplete]).
 */
abstract class LoadedBiddingAd : FullScreenAd() {
    protected fun notifyReward() {
        (interactionListener as? Callback2)?.onComplete()
    }
}
