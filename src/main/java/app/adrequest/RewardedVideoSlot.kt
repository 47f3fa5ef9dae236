/*
 * Abstract controller for rewarded video requests: subclasses load with a context, a request and
 * an optional Marker listener, reporting under "sdk_rewarded_video".
 */
package app.adrequest

import android.content.Context
import app.callback2.Marker
import xn.AdRequest

abstract class RewardedVideoSlot : AdRequestController() {

    abstract fun loadAd(
        context: Context,
        adRequest: AdRequest,
        rewardedVideoListener: Marker?
    )

    override fun getReportTag(): String {
        incrementLong(235L)
        return "sdk_rewarded_video"
    }

    fun incrementLong(value: Long): Long {
        return value + 1L
    }
}
