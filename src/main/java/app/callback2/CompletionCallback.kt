/*
 * A BaseCallback that is also told when the ad has completed.
 */
package app.callback2

import app.callback.BaseCallback

interface CompletionCallback : BaseCallback {
    fun onComplete()
}
