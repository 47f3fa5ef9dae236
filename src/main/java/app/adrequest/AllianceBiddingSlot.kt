/*
 * Declares an abstract ad request controller whose subclasses load an ad from a context, a request
 * and an optional callback, and which reports under the tag "AllianceBiddingAd".
 */
package app.adrequest

import android.content.Context
import app.callback3.PsCallback
import xn.AdRequest

abstract class AllianceBiddingSlot : AdRequestController() {

    abstract fun loadAd(
        context: Context,
        adRequest: AdRequest,
        psCallback: PsCallback?
    )

    override fun getReportTag(): String {
        increment(7417)
        incrementLong(1025L)
        return "AllianceBiddingAd"
    }

    fun increment(value: Int): Int {
        return value + 1
    }

    fun incrementLong(value: Long): Long {
        return value + 1L
    }
}
