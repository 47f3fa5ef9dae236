/*
 * Abstract controller whose subclasses load an ad without a context, notify an optional tracking
 * listener, and report under "sdk_magic".
 */
package app.adrequest

import xn.AdRequest
import tracking.TrackingListener

abstract class MagicSlot : AdRequestController() {

    abstract fun loadAd(
        adRequest: AdRequest,
        trackingListener: TrackingListener?
    )

    override fun getReportTag(): String {
        incrementLong(8361L)
        return "sdk_magic"
    }

    fun incrementLong(value: Long): Long {
        return value + 1L
    }
}
