/*
 * Holds app identity settings and two mode flags, built through a fluent Builder whose setters
 * each return the same builder so calls can chain. The private constructor copies every builder
 * value once in init, so changes made to the builder afterwards do not reach a config that was
 * already built.
 */
package app.config3

class AppConfig private constructor(build: Builder) {

    private val debugMode: Boolean

    private val testMode: Boolean

    /**
     * These nullable values are private. Their public getters return "" for both null and
     * empty, so callers never see null.
     */
    private val rawAppKey: String?

    private val rawAppSecret: String?

    private val rawAppId: String?

    private val rawAppName: String?

    private val rawAppChannel: String?

    private val rawAppVersion: String?

    val appKey: String
        get() = if (rawAppKey.isNullOrEmpty()) "" else rawAppKey

    val appSecret: String
        get() = if (rawAppSecret.isNullOrEmpty()) "" else rawAppSecret

    val appId: String
        get() = if (rawAppId.isNullOrEmpty()) "" else rawAppId

    val appName: String
        get() = if (rawAppName.isNullOrEmpty()) "" else rawAppName

    val appVersion: String
        get() = if (rawAppVersion.isNullOrEmpty()) "" else rawAppVersion

    val appChannel: String
        get() = if (rawAppChannel.isNullOrEmpty()) "" else rawAppChannel

    /**
     * Values are read from the builder only here, at construction; reusing the builder after
     * build() never alters this instance.
     */
    init {
        rawAppId = build.appId
        rawAppName = build.appName
        rawAppKey = build.appKey
        rawAppSecret = build.appSecret
        rawAppChannel = build.appChannel
        rawAppVersion = build.appVersion
        debugMode = build.isDebugMode
        testMode = build.isTestMode
    }

    /**
     * Fields default to null and false, so an unset string surfaces as "" through the AppConfig
     * getters and unset modes stay off. Public getters with private setters let build() read the
     * values while only the set methods change them.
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
         * Can be called more than once; each call makes a new AppConfig holding the current
         * values, e.g. setAppId("a").build() followed by setAppId("b").build() gives two configs
         * whose appId is "a" and "b".
         */
        fun build(): AppConfig = AppConfig(this)

    }
}
