package gm

/**
 * The outcome of a bidding load (also `gm.PS`): whether an ad was loaded, its store key, its ad
 * type, the location and the price.
 */
data class AdData(
    val loadResult: Boolean,
    val cacheKey: String,
    val adType: String,
    val adLocationCode: String?,
    val price: Double
)
