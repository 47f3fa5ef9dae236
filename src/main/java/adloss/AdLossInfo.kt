package adloss

/**
 * What a lost bid is told (also `bidding.AdLossInfo`): the winner's platform, the winning price
 * and the reason code (102: outbid).
 */
data class AdLossInfo(
    val winnerPlatform: String,
    val price: Double,
    val reasonCode: Int
) {
    constructor(winnerPlatform: String, price: Int, reasonCode: Int) :
            this(winnerPlatform, price.toDouble(), reasonCode)
}
