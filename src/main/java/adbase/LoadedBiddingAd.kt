package adbase

import app.callback2.CompletionCallback
import sa.FullScreenAd

/**
 * A loaded rewarded video: a full-screen ad whose completed view earns the reward, which it
 * reports to an interaction listener that hears completion ([CompletionCallback.onComplete]).
 */
abstract class LoadedBiddingAd : FullScreenAd() {
    protected fun notifyReward() {
        (interactionListener as? CompletionCallback)?.onComplete()
    }
}
