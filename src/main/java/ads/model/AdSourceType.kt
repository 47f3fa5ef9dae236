package ads.model

/**
 * 广告源类型：0：普通 1：聚合
 */
sealed class AdSourceType(val type: Int) {
    /** The form AdRequestController reads the type through (`NormalType.instance.type`). */
    val instance: AdSourceType get() = this
    /**
     * Type codes follow the header: 0 normal, 1 bidding.
     */
    object NormalType : AdSourceType(0)
    object BiddingType : AdSourceType(1)


}
