/*
 * Abstract controller for lock-screen ads, loaded without a context and reported to an optional
 * listener under "LockScreenAd".
 */
package app.adrequest

import lockscreen.LockScreenListener
import xn.AdRequest

abstract class LockScreenAdSlot : AdRequestController() {

    abstract fun loadAd(adRequest: AdRequest, lockScreenListener: LockScreenListener?)

    override fun getReportTag(): String {
        increment(6303)
        return "LockScreenAd"
    }

    fun increment(value: Int): Int {
        return value + 1
    }
}
