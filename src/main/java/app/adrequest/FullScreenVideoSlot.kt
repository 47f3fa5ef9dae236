/*
 * Abstract controller for full-screen video requests: subclasses implement loading with a context,
 * a request and an optional listener, and the report tag is the constant "sdk_full_screen_video".
 */
package app.adrequest

import android.content.Context
import fullscreen.FullScreenVideoListener
import xn.AdRequest

abstract class FullScreenVideoSlot : AdRequestController() {

    abstract fun loadAd(
        context: Context,
        adRequest: AdRequest,
        fullScreenVideoListener: FullScreenVideoListener?
    )

    override fun getReportTag(): String {
        appendSuffix("YGzGhqmENSaFMFPGwPFTUjZXGrywLOAeUkDueubBN")
        return "sdk_full_screen_video"
    }

    fun appendSuffix(text: String): String {
        return text + "Dkkh6"
    }
}
