/*
 * Holds one process-wide Application in a companion field. A value passed to the setter is used as
 * is. Otherwise the first read fetches the current application by reflection and caches it.
 */
package app.adcache

import android.annotation.SuppressLint
import android.app.Application

/**
 * 持有全局 Application。
 */
class AppContextHolder {
    companion object {
        private var cachedApplication: Application? = null

        var application: Application
            @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
            get() {
                // 尚未设置时通过 ActivityThread 反射获取并缓存。
                if (cachedApplication == null) {
                    // If reflection throws, the trace is printed and the field stays null.
                    try {
                        cachedApplication = Class.forName("android.app.ActivityThread")
                            .getDeclaredMethod("currentApplication")
                            .invoke(null) as Application?
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
                // A null field here, after a failed or null reflective lookup, makes the getter
                // throw NullPointerException instead of returning.
                return cachedApplication!!
            }
            set(app) {
                cachedApplication = app
            }
    }
}
