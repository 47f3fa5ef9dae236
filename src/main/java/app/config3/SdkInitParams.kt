package app.config3

/**
 * The SDK's start values in one piece (`AdSdkManager.initSdkWithConfig`): the channel, the user
 * id, the app code and the common parameters of reports.
 */
class SdkInitParams(
    val channel: String,
    val userId: String,
    val appCode: String,
    val commonInfo: Map<String, Any>
)
