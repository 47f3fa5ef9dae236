package app.config3

/**
 * Immutable snapshot of a Builder. init copies each value once, so changing the Builder afterwards
 * does not change a config already built.
 */
class AppConfig private constructor(build: Builder) {

    private val debugMode: Boolean

    private val testMode: Boolean

    /**
     * These nullable values are private. The appKey2-style getters return "" for both null and
     * empty, so callers never see null.
     */
    private val appKey: String?

    private val appSecret: String?

    private val appId: String?

    private val appName: String?

    private val appChannel: String?

    private val appVersion: String?

    @get:JvmName("getAppKey")
    val appKey2: String
        get() = if (appKey.isNullOrEmpty()) "" else appKey

    @get:JvmName("getAppSecret")
    val appSecret2: String
        get() = if (appSecret.isNullOrEmpty()) "" else appSecret

    @get:JvmName("getAppId")
    val appId2: String
        get() = if (appId.isNullOrEmpty()) "" else appId

    val appName2: String
        get() = if (appName.isNullOrEmpty()) "" else appName

    val appVersion2: String
        get() = if (appVersion.isNullOrEmpty()) "" else appVersion

    @get:JvmName("getAppChannel")
    val appChannel2: String
        get() = if (appChannel.isNullOrEmpty()) "" else appChannel

    init {
        appId = build.appId
        appName = build.appName
        appKey = build.appKey
        appSecret = build.appSecret
        appChannel = build.appChannel
        appVersion = build.appVersion
        debugMode = build.isDebugMode
        testMode = build.isTestMode
    }

    /**
     * Setters accept null and return this for chaining. The properties can be read from outside,
     * but only the set methods can write them.
     */
    class Builder {

        var appKey: String? = null
            private set

        var appSecret: String? = null
            private set

        var appId: String? = null
            private set

        var appName: String? = null
            private set

        var appChannel: String? = null
            private set

        var appVersion: String? = null
            private set

        var isDebugMode: Boolean = false
            private set

        var isTestMode: Boolean = false
            private set

        fun setDebugMode(debugMode: Boolean): Builder {
            this.isDebugMode = debugMode
            return this
        }

        fun setTestMode(testMode: Boolean): Builder {
            this.isTestMode = testMode
            return this
        }

        fun setAppId(appId: String?): Builder {
            this.appId = appId
            return this
        }

        fun setAppKey(appKey: String?): Builder {
            this.appKey = appKey
            return this
        }

        fun setAppSecret(appSecret: String?): Builder {
            this.appSecret = appSecret
            return this
        }

        fun setAppName(appName: String?): Builder {
            this.appName = appName
            return this
        }

        fun setAppChannel(appChannel: String?): Builder {
            this.appChannel = appChannel
            return this
        }

        fun setAppVersion(appVersion: String?): Builder {
            this.appVersion = appVersion
            return this
        }

        /**
         * Each call creates a new AppConfig from the builder's current values, so one builder can
         * produce several configs.
         */
        fun build(): AppConfig = AppConfig(this)

    }
}
