/*
 * Holds one ad location's source configuration: its code, creation and expiry times, the normal
 * and nullable bidding source lists, and targeting key-value pairs.
 */
package ads.model

import xk.AdSourceInfo

/**
 * 广告位置信息(广告源配置信息)
 */
data class AdLocationConfig(
    //广告位code
    val locationCode: String,
    //创建时间
    val createTime: Long,
    //过期时间
    val expireTime: Long,
    //普通类型
    val normalAdSourceList: MutableList<AdSourceInfo.SourceInfoListBean>,
    //聚合类型
    val biddingAdSourceList: MutableList<AdSourceInfo.SourceInfoListBean>?,
    //定向信息
    val target: MutableMap<String, String> = mutableMapOf()
) {
    override fun toString(): String {
        // Prints every property, but under the label KK instead of the class name.
        return "KK(locationCode=$locationCode, createTime=$createTime, expireTime=$expireTime, normalAdSourceList=$normalAdSourceList, biddingAdSourceList=$biddingAdSourceList, target=$target)"
    }


}
