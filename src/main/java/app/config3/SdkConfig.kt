package app.config3

/**
 * The in-app ad SDK's settings: the ad server's address (`hostUrl`), the app code sent with every
 * request (`appSysName`), the user id reports wait for, the channel, the report actions that are
 * not sent (`urlList`) and the common parameters of reports.
 */
object SdkConfig {
    val instance: SdkConfig
        get() = this

    var appChannel: String = ""
    var userId: String = ""
    var appSysName: String = ""
    var hostUrl: String = ""
    var urlList: List<String>? = null
    var debugMode: Boolean = false

    private var tag: String? = null
    private var commonInfo: Map<String, Any> = emptyMap()

    val packageName: String?
        get() = tag

    fun setPackageName(name: String?) {
        tag = name
    }

    /**
     * Takes the SDK's start values in the order `AdSdkManager.initSdkWithConfig` hands them on:
     * the channel, the user id, the app code, and the common parameters of reports.
     */
    fun init(channel: String?, userId: String?, appCode: String?, commonParams: Map<String, Any>?) {
        appChannel = channel ?: ""
        this.userId = userId ?: ""
        appSysName = appCode ?: ""
        commonInfo = commonParams ?: emptyMap()
    }

    fun buildCommonParams(): MutableMap<String, Any> = HashMap(commonInfo)
}
