package app.ad

import adkey.AdKeyHelper
import cache.AdCacheManager
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Prices and the keys built from them: the price text of reports, the local bidding price of a
 * location, and the sub-style keys (`<style>#<source ids>`, `bidding_style…#<bid key>`).
 */
object PriceFormatter {
    val instance: PriceFormatter
        get() = this

    /** The store key of a placement's loaded ad (its won bid). */
    fun biddingKey(placementId: String): String = AdKeyHelper.buildKey(placementId)

    /** The price of the won bid kept for a location; 0.0 when there is none. */
    fun parsePrice(locationCode: String): Double =
        AdCacheManager.getBiddingInfo(AdKeyHelper.buildKey(locationCode))?.adEcpmLevel ?: 0.0

    /** A price as report text: at most two decimals, no trailing zeros ("5", "1.25"). */
    fun formatPrice(ecpm: Double): String =
        BigDecimal.valueOf(ecpm).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    fun formatEcpm(ecpm: Double): String = formatPrice(ecpm)

    /** The sub-style key prefix of a group of sources of one type, loaded ahead or not. */
    fun formatKey(isPreload: Boolean, sourceType: String?): String {
        val style = when (sourceType) {
            AdConstants.AD_TYPE_FULL_SCREEN_VIDEO ->
                if (isPreload) AdConstants.KEY_RANDOM_PRELOAD_FULL_SCREEN_STYLE else AdConstants.KEY_RANDOM_FULL_SCREEN_STYLE
            AdConstants.AD_TYPE_INTERSTITIAL ->
                if (isPreload) AdConstants.KEY_RANDOM_PRELOAD_INTERACTION_STYLE else AdConstants.KEY_RANDOM_INTERACTION_STYLE
            AdConstants.AD_TYPE_SPLASH ->
                if (isPreload) AdConstants.KEY_RANDOM_PRELOAD_SPLASH_STYLE else "random_splash_style"
            AdConstants.AD_TYPE_REWARDED_VIDEO -> AdConstants.KEY_RANDOM_REWARD_STYLE
            AdConstants.AD_TYPE_BANNER -> AdConstants.KEY_RANDOM_BANNER_STYLE
            AdConstants.AD_TYPE_FEED_DRAW -> AdConstants.KEY_RANDOM_TEMPLATE_STYLE
            AdConstants.AD_TYPE_FEED_NATIVE -> AdConstants.KEY_BASE_FEED_NATIVE_STYLE
            AdConstants.AD_TYPE_CUSTOM_URL -> AdConstants.KEY_RANDOM_WEB_URL_STYLE
            else -> "random_" + (if (isPreload) "preload_" else "") + sourceType?.lowercase() + "_style"
        }
        return "$style#"
    }

    /** The sub-style key prefix of a won bid of this ad type; the bid's key follows the '#'. */
    fun typePrefix(adSourceType: String?): String {
        val style = when (adSourceType) {
            AdConstants.AD_TYPE_SPLASH -> AdConstants.KEY_BIDDING_STYLE_SPLASH
            AdConstants.AD_TYPE_FULL_SCREEN_VIDEO -> AdConstants.KEY_BIDDING_STYLE_FULL_SCREEN
            AdConstants.AD_TYPE_REWARDED_VIDEO -> AdConstants.KEY_BIDDING_STYLE_REWARD
            AdConstants.AD_TYPE_INTERSTITIAL -> AdConstants.KEY_BIDDING_STYLE_INTERACTION
            AdConstants.AD_TYPE_FEED_NATIVE -> AdConstants.KEY_BIDDING_STYLE_FEED_NATIVE
            AdConstants.AD_TYPE_BANNER -> AdConstants.KEY_BIDDING_STYLE_BANNER
            AdConstants.AD_TYPE_FEED_DRAW -> AdConstants.KEY_BIDDING_STYLE_TEMPLATE
            else -> AdConstants.KEY_BIDDING_STYLE
        }
        return "$style#"
    }
}
