/*
 * Declares an abstract controller whose subclasses load a feed draw ad and notify an optional show
 * listener; its report tag is the same string that FeedDrawSlot returns, "sdk_feed_draw".
 */
package app.adrequest

import android.content.Context
import ads.show.AdShowListener
import xn.AdRequest

abstract class FeedDrawAdSlot : AdRequestController() {

    abstract fun loadAd(context: Context,adRequest: AdRequest, adShowListener: AdShowListener?)

    override fun getReportTag(): String {
        appendSuffix("AtxqgGBRSSVGwMUTB")
        incrementLong(9102L)
        return "sdk_feed_draw"
    }

    fun appendSuffix(text: String): String {
        return text + "s6"
    }

    fun incrementLong(value: Long): Long {
        return value + 1L
    }
}
