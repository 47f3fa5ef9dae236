package xn

/**
 * One ad load for a location (also `request.`, `adsetting.`, `setting.`, `adrequest.`,
 * `reqsetting.AdRequest`): the request fields plus the feed size and the web-API ad infos.
 */
class AdRequest : AdRequestBase() {
    var adFeedDrawWidth: Int = 0
    var adFeedDrawHeight: Int = 0
    var webApiInfors: Map<String, Any>? = null
}
