package bl

import so.BiddingAdSource

/**
 * A won bid kept for a location (also `bidding.BiddingAdInfo`): which source won at what price,
 * and the loaded ad itself. The other loaders serve it through the `bidding_style…#key` sub-style
 * or report it lost when they find a better ad.
 */
data class BiddingAdInfo(
    val adId: String?,
    val adPosId: String?,
    val adLocationCode: String?,
    val adSourceType: String?,
    val adWinnerPlatform: String?,
    val adEcpmLevel: Double,
    val adData: BiddingAdSource
)
