package xn

/**
 * The sub-style list request of a location (also `request.AdShowConfig` and
 * `settings.AdSettingModel`).
 */
class ConfigRequest {
    var adLocationCode: String? = null
}
