package adkey

/**
 * Builds the loaded-ad store's keys (also `helper.` and `util.AdKeyHelper`): the key of a
 * location's won bid, and the key of an ad loaded for a location from one of its sources. The
 * loaders name each of the two in several ways.
 */
object AdKeyHelper {
    /**
     * The key of the won bid of a location. It holds no '#', because it travels in the sub-style
     * `bidding_style…#key`, which is split on '#'.
     */
    fun buildKey(locationCode: String): String = "bidding_$locationCode"

    /** The key of an ad loaded for a location from the source with this code id. */
    fun buildKey(locationCode: String?, codeId: String?): String = "${locationCode}_$codeId"

    fun buildLocationKey(locationCode: String): String = buildKey(locationCode)

    fun resolveLocationKey(locationCode: String): String = buildKey(locationCode)

    fun cacheKey(locationCode: String): String = buildKey(locationCode)

    fun resolveKey(locationCode: String): String = buildKey(locationCode)

    fun locationKey(locationCode: String): String = buildKey(locationCode)

    fun normalizeKey(locationCode: String): String = buildKey(locationCode)

    fun buildBiddingKey(locationCode: String): String = buildKey(locationCode)

    fun combineKey(locationCode: String?, codeId: String?): String = buildKey(locationCode, codeId)

    fun sourceKey(locationCode: String?, codeId: String?): String = buildKey(locationCode, codeId)

    fun generateKey(locationCode: String?, codeId: String?): String = buildKey(locationCode, codeId)

    fun buildAdKey(locationCode: String?, codeId: String?): String = buildKey(locationCode, codeId)

    fun buildCacheKey(locationCode: String?, codeId: String?): String = buildKey(locationCode, codeId)
}
