/*
 * Abstract controller whose subclasses load an interstitial ad and send events to an optional
 * listener; it reports under "sdk_interstitial".
 */
package app.adrequest

import android.content.Context
import ads.load.AdEventListener
import xn.AdRequest

abstract class InterstitialSlot : AdRequestController() {

    abstract fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adEventListener: AdEventListener?
    )

    override fun getReportTag(): String {
        increment(2427)
        return "sdk_interstitial"
    }

    fun increment(value: Int): Int {
        return value + 1
    }
}
