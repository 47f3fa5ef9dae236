package rc

import android.app.Application
import android.content.Context
import app.AppSettings

/**
 * The app-wide holder of the Application and the app's settings. The Application itself is kept
 * by [app.adcache.AppContextHolder].
 */
object AppContextHolder {
    /** Java callers that read `AppContextHolder.instance`. */
    @JvmField
    val instance: AppContextHolder = this

    var application: Application
        get() = app.adcache.AppContextHolder.application
        set(value) {
            app.adcache.AppContextHolder.application = value
        }

    val appContext: Context
        get() = application.applicationContext

    /** Makes sure the Application is known, falling back to the running ActivityThread's. */
    fun prepareContext() {
        application
    }

    fun appKey(): String? = AppSettings.APP_KEY

    fun channel(): String? = AppSettings.CHANNEL

    val token: String
        get() = AppSettings.ADJUST_TOKEN

    val secretParts: LongArray
        get() = AppSettings.ADJUST_SECRET_PARTS

    val baseUrl: String
        get() = AppSettings.baseUrl()
}
