/*
 * Abstract controller for loading a feed draw ad with an optional draw listener; it returns the
 * same report tag as FeedDrawAdSlot.
 */
package app.adrequest

import android.content.Context
import feed.FeedDrawListener
import xn.AdRequest

abstract class FeedDrawSlot : AdRequestController() {

    abstract fun loadAd(context: Context,adRequest: AdRequest, feedDrawListener: FeedDrawListener?)

    override fun getReportTag(): String {
        increment(1868)
        return "sdk_feed_draw"
    }

    fun increment(value: Int): Int {
        return value + 1
    }
}
