/*
 * Each cacheAdSources call replaces the location's entry with a new one stamped now and now plus
 * VALID_MS, and stores a null target as an empty map. Every read goes through config, which drops
 * an entry the first time it is read at or after its expiry, so an expired entry stays in the map
 * until it is looked up. findSources, findTarget and saveSources are short forms of the getters
 * and of cacheAdSources, and findSources gives only the normal list.
 */
package ty

import ads.model.AdLocationConfig
import xk.AdSourceInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * The ad sources last received for each location (also `store.LocalStyleStore`), kept as an
 * [AdLocationConfig] for [VALID_MS]. Lists go in and come out as copies, so a caller that empties
 * its list leaves the kept one whole.
 */
object LocalAdSourceCache {
    /**
     * Ten minutes: an entry cached at t=1000 ms expires at 601000, and a read at exactly 601000
     * already misses.
     */
    const val VALID_MS = 10 * 60 * 1000L

    val instance: LocalAdSourceCache
        get() = this

    private val configs = ConcurrentHashMap<String, AdLocationConfig>()

    fun cacheAdSources(
        code: String,
        normal: List<AdSourceInfo.SourceInfoListBean>,
        bidding: List<AdSourceInfo.SourceInfoListBean>,
        target: Map<String, String>?
    ) {
        val now = System.currentTimeMillis()
        configs[code] = AdLocationConfig(
            code, now, now + VALID_MS, ArrayList(normal), ArrayList(bidding), HashMap(target ?: emptyMap())
        )
    }

    private fun config(code: String): AdLocationConfig? {
        val config = configs[code] ?: return null
        if (System.currentTimeMillis() >= config.expireTime) {
            configs.remove(code)
            return null
        }
        return config
    }

    fun getLocalNormal(code: String): MutableList<AdSourceInfo.SourceInfoListBean>? =
        config(code)?.normalAdSourceList?.let { ArrayList(it) }

    fun getLocalBidding(code: String): MutableList<AdSourceInfo.SourceInfoListBean>? =
        config(code)?.biddingAdSourceList?.let { ArrayList(it) }

    fun getLocalTargets(code: String): MutableMap<String, String>? = config(code)?.target?.let { HashMap(it) }

    fun findSources(code: String): MutableList<AdSourceInfo.SourceInfoListBean>? = getLocalNormal(code)

    /**
     * Never null: a missing or expired location gives an empty map.
     */
    fun findTarget(code: String): Map<String, String> = getLocalTargets(code) ?: emptyMap()

    fun saveSources(
        code: String,
        normal: MutableList<AdSourceInfo.SourceInfoListBean>,
        bidding: MutableList<AdSourceInfo.SourceInfoListBean>,
        target: Map<String, String>?
    ) = cacheAdSources(code, normal, bidding, target)
}
