/*
 * Passes the request and the optional listener straight to a new SettingsAdAdapter, with no cache
 * lookup.
 */
package app.ad.loader

import ad.feed.SettingsAdAdapter
import lockscreen.LockScreenListener
import xn.AdRequest

object SettingsAdLoader {
    fun load(xzAdReqSettingModel: AdRequest, listener: LockScreenListener?) {
        SettingsAdAdapter().loadAd(xzAdReqSettingModel, listener)
    }
}
