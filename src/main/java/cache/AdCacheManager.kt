package cache

import adkey.AdKeyHelper
import bl.BiddingAdInfo
import so.BiddingAdSource
import xk.AdSourceInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * The one store of loaded ads (also `ty.`, `adcache.` and `store.AdCacheManager`): ads by key,
 * the won bids by location key, and per location the entry of the last ad stored for it. A loader
 * stores the ad that won its waterfall and hands the key on; the show side takes the ad back by
 * that key. The loaders name each operation in several ways; each name below does the same thing.
 */
object AdCacheManager {
    /** How long a loaded ad stays usable. */
    const val AD_VALID_MS = 30 * 60 * 1000L

    /** One stored ad: the ad, the source it came from, its price and when it was stored. */
    class Record(
        val ad: BiddingAdSource,
        val bean: AdSourceInfo.SourceInfoListBean,
        val ecpm: Double,
        val time: Long
    ) {
        /** The stored ad's type, price and location (also `bl.AdInfo`, the facade's eCPM record). */
        fun getAdSourceType(): String? = bean.sourceType

        fun getAdRealPrice(): Double = ecpm

        fun getAdLocationCode(): String? = bean.adLocationCode
    }

    /**
     * The last ad stored for a location. [isCached] tells an ad kept from a bidding load (a won
     * bid waiting to be served) from one a waterfall load stored.
     */
    class Entry(
        private val locationCode: String,
        private val key: String,
        private val type: String,
        private val fromBidding: Boolean,
        private val price: Double
    ) {
        fun isCached(): Boolean = fromBidding

        fun adKey(): String = key

        fun adType(): String = type

        /** Whether the entry's ad is still held and usable. */
        fun isValid(): Boolean = isCacheValid(key)

        /** The location the entry's ad was loaded for. */
        fun locationCode(): String = locationCode

        /** The entry's price. */
        fun price(): Double = price
    }

    private val ads = ConcurrentHashMap<String, Record>()
    private val biddingInfos = ConcurrentHashMap<String, BiddingAdInfo>()
    private val entries = ConcurrentHashMap<String, Entry>()

    /** Stores a loaded ad under its key and makes it the location's entry. */
    fun putAdSource(key: String, ad: BiddingAdSource, bean: AdSourceInfo.SourceInfoListBean, ecpm: Double?) {
        val price = ecpm ?: 0.0
        ads[key] = Record(ad, bean, price, System.currentTimeMillis())
        val code = bean.adLocationCode ?: ad.adBean?.adLocationCode
        if (code != null) {
            entries[code] = Entry(code, key, bean.sourceType ?: "", false, price)
        }
    }

    fun cacheBiddingAd(key: String, ad: BiddingAdSource, bean: AdSourceInfo.SourceInfoListBean, ecpm: Double?) =
        putAdSource(key, ad, bean, ecpm)

    fun cacheBidding(key: String, ad: BiddingAdSource, bean: AdSourceInfo.SourceInfoListBean, ecpm: Double?) =
        putAdSource(key, ad, bean, ecpm)

    fun cacheAdSource(key: String, ad: BiddingAdSource, bean: AdSourceInfo.SourceInfoListBean, ecpm: Double?) =
        putAdSource(key, ad, bean, ecpm)

    fun cacheAd(key: String, ad: BiddingAdSource, bean: AdSourceInfo.SourceInfoListBean, ecpm: Double?) =
        putAdSource(key, ad, bean, ecpm)

    fun saveAd(key: String, ad: BiddingAdSource, bean: AdSourceInfo.SourceInfoListBean, ecpm: Double?) =
        putAdSource(key, ad, bean, ecpm)

    /**
     * Keeps a won bid under its location key (see [AdKeyHelper.buildKey]): the bid, its ad under
     * the same key, and the location's entry marked as a bidding one.
     */
    fun putBiddingInfo(key: String, info: BiddingAdInfo) {
        biddingInfos[key] = info
        ads[key] = Record(info.adData, info.adData.adBean, info.adEcpmLevel, System.currentTimeMillis())
        val code = info.adLocationCode
        if (code != null) {
            entries[code] = Entry(code, key, info.adSourceType ?: "", true, info.adEcpmLevel)
        }
    }

    /** The won bid kept under a key; once its ad was shown it is used up and dropped. */
    fun getBiddingInfo(key: String): BiddingAdInfo? {
        if (biddingInfos[key]?.adData?.isShown == true) removeBiddingInfo(key)
        return biddingInfos[key]
    }

    fun hasBiddingInfo(key: String): Boolean = getBiddingInfo(key) != null

    fun hasBiddingSource(key: String): Boolean = hasBiddingInfo(key)

    fun hasBidding(key: String): Boolean = hasBiddingInfo(key)

    fun containsAd(key: String): Boolean = hasBiddingInfo(key)

    /** Drops a won bid and its ad. */
    fun removeBiddingInfo(key: String) {
        biddingInfos.remove(key)
        ads.remove(key)
    }

    fun removeBiddingAd(key: String) = removeBiddingInfo(key)

    fun removeBidding(key: String) = removeBiddingInfo(key)

    /** The ad stored under a key, as the type the caller expects. */
    @Suppress("UNCHECKED_CAST")
    fun <T : BiddingAdSource> getAdSource(key: String): T? = ads[key]?.ad as T?

    fun <T : BiddingAdSource> getBiddingAdData(key: String): T? = getAdSource(key)

    fun <T : BiddingAdSource> getBiddingSource(key: String): T? = getAdSource(key)

    fun <T : BiddingAdSource> getAdData(key: String): T? = getAdSource(key)

    fun <T : BiddingAdSource> getBiddingAd(key: String): T? = getAdSource(key)

    fun <T : BiddingAdSource> getAd(key: String): T? = getAdSource(key)

    fun <T : BiddingAdSource> findAd(key: String): T? = getAdSource(key)

    /** The stored ad with its source and price. */
    fun getRecord(key: String): Record? = ads[key]

    fun hasAd(key: String): Boolean = ads.containsKey(key)

    /** Whether an ad is held under the key, not yet shown and still young enough to show. */
    fun isCacheValid(key: String): Boolean {
        val record = ads[key] ?: return false
        return !record.ad.isShown && System.currentTimeMillis() - record.time < AD_VALID_MS
    }

    fun isAdReady(key: String): Boolean = isCacheValid(key)

    /** The entry of the last ad stored for a location. */
    fun getEntry(locationCode: String): Entry? = entries[locationCode]

    /** The entry of a placement (a location), as `AdSdkManager.getAdConfig` asks for it. */
    fun getPlacementConfig(placementId: String): Entry? = getEntry(placementId)

    /** Whether the won bid of a location is still held. */
    fun hasAdSource(locationCode: String): Boolean = hasBiddingInfo(AdKeyHelper.buildKey(locationCode))
}
