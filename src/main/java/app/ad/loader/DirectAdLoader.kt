/*
 * Passes the request and the optional listener straight to a new DirectAdAdapter, with no cache
 * lookup.
 */
package app.ad.loader

import ad.feed.DirectAdAdapter
import ads.callbacks.AdResultListener
import xn.AdRequest

object DirectAdLoader {
    fun load(xzAdReqSettingModel: AdRequest, listener: AdResultListener?) {
        DirectAdAdapter().loadAd(xzAdReqSettingModel, listener)
    }
}
