/*
 * Abstract controller whose subclasses load a splash ad with a context and an optional listener;
 * its report tag is "sdk_splash".
 */
package app.adrequest

import android.content.Context
import xn.AdRequest
import splash.SplashListener

abstract class SplashSlot : AdRequestController() {

    abstract fun loadAd(context: Context,adRequest: AdRequest, splashListener: SplashListener?)

    override fun getReportTag(): String {
        increment(4183)
        return "sdk_splash"
    }

    fun increment(value: Int): Int {
        return value + 1
    }
}
