package dispatch

import app.feature.FeatureGate

/**
 * Sends what the app has logged for the analytics SDK now rather than later.
 */
object Dispatcher {
    fun flush() {
        FeatureGate.flush()
    }
}
