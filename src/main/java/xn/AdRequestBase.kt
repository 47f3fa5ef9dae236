package xn

/**
 * What an ad-source request carries: the location, the sub-style chosen for it and the common
 * parameters. Sent as the JSON body of the ad-source request.
 */
open class AdRequestBase {
    var commonInfo: Map<String, Any>? = null
    var ecpm: String? = null
    var adLocationCode: String? = null
    var subStyle: String? = null
    var subStyleCycleEnd: Boolean = false
}
