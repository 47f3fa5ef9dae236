/*
 * Receives initialization progress: user readiness and the configuration result.
 */
package app.config

import fd.ConfigResponse

/**
 * 初始化结果回调
 */
interface ResultCallback {
    fun onStart(ready: Boolean)
    fun onReady(userReady: Boolean)
    fun onResult(success: Boolean, response: ConfigResponse?)
}
