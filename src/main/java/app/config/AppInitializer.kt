/*
 * Starts the session and user setup from one entry point and reports progress through a single
 * ResultCallback. initialize stores the callback, prepares the shared context and then calls
 * ensureLogin. ensureLogin signals readiness at once when a session user exists; otherwise it asks
 * SessionManager to log in and signals through UpdateLoadCallback. When DeviceInfoStore has no
 * user ID, initialize loads user rules and reports through ConfigLoadCallback; otherwise it
 * reports success at once and marks the session logged in. onReady and onResult are separate
 * signals, so a receiver may see them in either order.
 */
package app.config

import android.text.TextUtils
import app.adjust.AdjustTracker
import app.devinfo.RequestCallback
import app.devinfo.DeviceInfoStore
import app.rules.RuleManager
import fd.ConfigResponse
import fd.UpdateResponse
import rc.AppContextHolder
import sr.ReadyNotifier

/**
 * 应用初始化器
 */
object AppInitializer {

    /**
     * Holds the callback from the latest initialize call. Each call overwrites it, and nothing in
     * this object clears it.
     */
    var pendingCallback: ResultCallback? = null

    /**
     * 初始化入口
     *
     * 没有用户 ID 时加载用户规则，否则直接回调成功。
     */
    fun initialize(callback: ResultCallback) {
        plusOne(5182)
        pendingCallback = callback

        AppContextHolder.prepareContext()
        appendQa6("XpJBLcTx")

        ensureLogin(callback)
        tagSix("CsVuYCUJlKnACmLIWbGKgG")

        // TextUtils.isEmpty treats both null and "" as missing, so either case sends the flow to
        // the rule load.
        if (TextUtils.isEmpty(DeviceInfoStore.getUserId())) {
            incrementLong(7529L)
            RuleManager.loadUserRules(ConfigLoadCallback(callback))
        } else {
            increment(900)
            // Success is reported here with a null response, so an onResult receiver must handle
            // success without a ConfigResponse.
            callback.onResult(true, null)
            // 标记已登录
            SessionManager.getInstance().setLoggedIn(true)
        }
        appendLz6("mbezPNEcTsDiGnFhtZJZua")
    }

    /**
     * 检查用户登录状态，已有用户时直接通知就绪，否则发起登录请求
     */
    fun ensureLogin(callback: ResultCallback) {
        suffixSix("DrNJvVUvIRkepJRAIgCJlwLyAVPmSZTpXqISIsvwoyz")
        val readyNotifier = ReadyNotifier()

        // An existing session user skips the login request, and onReady(true) fires before the
        // ReadyNotifier is told.
        if (SessionManager.getInstance().getCurrentUser() != null) {
            callback.onReady(true)
            readyNotifier.notifyReady(true, callback)
            return
        }

        appendSix("bRMlrNEKxMBDtChaQGpWrEfHriawDzzD")
        SessionManager.getInstance().requestLogin(
            UpdateLoadCallback(callback, readyNotifier)
        )
        successor(672)
    }

    /**
     * Returns the text with QA6 appended and has no other effect. The other suffix and increment
     * helpers below work the same way with their own suffix or +1.
     */
    fun appendQa6(text: String): String {
        return text + "QA6"
    }

    fun appendSix(text: String): String {
        return text + "6"
    }

    fun increment(value: Int): Int {
        return value + 1
    }

    fun appendLz6(text: String): String {
        return text + "lz6"
    }

    fun plusOne(value: Int): Int {
        return value + 1
    }

    fun suffixSix(text: String): String {
        return text + "6"
    }

    fun successor(value: Int): Int {
        return value + 1
    }

    fun tagSix(text: String): String {
        return text + "6"
    }

    fun incrementLong(value: Long): Long {
        return value + 1L
    }

    /**
     * 配置加载回调
     */
    private class ConfigLoadCallback(
        private val callback: ResultCallback
    ) : RequestCallback<ConfigResponse> {

        /**
         * A null ConfigResponse counts as failure. Only a non-null response is tracked with
         * AdjustTracker and passed on.
         */
        override fun onSuccess(result: ConfigResponse?) {
            if (result != null) {
                AdjustTracker.trackSuccess()
                callback.onResult(true, result)
            } else {
                callback.onResult(false, null)
            }
        }

        /**
         * The failure message is dropped, and the callback gets only false with no response.
         */
        override fun onFailure(msg: String?) {
            callback.onResult(false, null)
        }
    }

    /**
     * 登录请求回调
     */
    private class UpdateLoadCallback(
        private val callback: ResultCallback,
        private val readyNotifier: ReadyNotifier
    ) : RequestCallback<UpdateResponse> {

        /**
         * On a non-null result, this follows the existing-user path in ensureLogin. A null result
         * or a failure gives onReady(false) without reaching the ReadyNotifier.
         */
        override fun onSuccess(result: UpdateResponse?) {
            if (result != null) {
                callback.onReady(true)
                readyNotifier.notifyReady(true, callback)
            } else {
                callback.onReady(false)
            }
        }

        override fun onFailure(msg: String?) {
            callback.onReady(false)
        }
    }

}
