/*
 * Abstract controller whose subclasses load a native feed ad from a context, a request and an
 * optional listener; its report tag is the constant "sdk_feed_native".
 */
package app.adrequest

import android.content.Context
import feed.FeedNativeListener
import xn.AdRequest

abstract class FeedNativeSlot : AdRequestController() {

    abstract fun loadAd(
        context: Context,
        adRequest: AdRequest,
        feedNativeListener: FeedNativeListener?
    )

    override fun getReportTag(): String {
        incrementLong(3944L)
        return "sdk_feed_native"
    }

    fun incrementLong(value: Long): Long {
        return value + 1L
    }
}
