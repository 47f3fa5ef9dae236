/*
 * Declares an abstract ad request controller for requests that need no context: subclasses load
 * the ad and report to an optional result listener, and the report tag is "BASAd".
 */
package app.adrequest

import ads.callbacks.AdResultListener
import xn.AdRequest

abstract class BasAdSlot : AdRequestController() {

    abstract fun loadAd(adRequest: AdRequest, adResultListener: AdResultListener?)

    override fun getReportTag(): String {
        appendDigit("WlTncKfSgdHHIijaZGXeNRU")
        appendSuffix("NcZFjUazoUrNeVTUgNhYxMwpiJyfiNTtMir")
        return "BASAd"
    }

    fun appendDigit(text: String): String {
        return text + "6"
    }

    fun appendSuffix(text: String): String {
        return text + "WJX6"
    }
}
