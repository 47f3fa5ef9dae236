package app.ad.loader

import ad.feed.AdCacheAdapter
import android.content.Context
import gm.AdData
import app.callback3.PsCallback
import cache.AdCacheManager
import xn.AdRequest

object AdCacheLoader {
    fun load(context: Context, xzAdReqSettingModel: AdRequest, listener: PsCallback?) {
        // Unlike the typed loaders, this one reuses only entries already marked cached, and never
        // checks the entry's ad type.
        val cacheModel = AdCacheManager.getEntry(xzAdReqSettingModel.adLocationCode.toString() + "")
        // Only a cached entry with usable sources is returned without a new load
        if (cacheModel == null || !cacheModel.isCached() || !AdCacheManager.hasAdSource(cacheModel.locationCode())) {
            AdCacheAdapter()
                .loadAd(context, xzAdReqSettingModel, listener)
        } else {
            if (listener != null) {
                // Validity, key, type, location and price go to the listener; with no listener
                // nothing happens.
                listener.onResult(
                    AdData(
                        cacheModel.isValid(),
                        cacheModel.adKey(),
                        cacheModel.adType(),
                        cacheModel.locationCode(),
                        cacheModel.price()
                    )
                )
            }
        }
    }
}
