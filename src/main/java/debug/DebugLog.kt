package debug

import app.ad.Logger

/**
 * Debug logging of the video cache, through the app's Logger (and on while it is enabled).
 */
object DebugLog {
    val isEnabled: Boolean
        get() = Logger.enabled

    fun log(message: String) {
        Logger.debug(message)
    }
}
