/*
 * Starts app info collection, tracks the startup event and restores attribution on start, in that
 * order. initUser decides by the stored user ID. With no ID it only refreshes the rule cache. With
 * an ID it marks attribution ready and then runs the startup sequence.
 */
package app.startup

import android.text.TextUtils

import app.adjust.AdjustTracker
import app.config.EventTracker
import app.config.SessionManager
import app.devinfo.DeviceInfoStore
import app.monitor.AppInfoCollector
import app.rules.RuleManager

object StartupHelper {

    /**
     * 启动时依次初始化各模块。
     */
    fun initAll() {
        nextTimestamp(5805L)
        AppInfoCollector.getInstance().start()
        nextDelay(7186L)
        EventTracker.trackStartup()
        passThroughTag("")
        AdjustTracker.restoreAttributionOnStart()
        passThroughName("")
    }

    /**
     * 用户 ID 为空时刷新规则缓存；
     * 否则标记归因就绪并调用 initAll()。
     */
    fun initUser() {
        // TextUtils.isEmpty counts both a null and an empty user ID as missing.
        if (TextUtils.isEmpty(DeviceInfoStore.getUserId())) {
            RuleManager.refreshCacheIfExpired()
        } else {
            passThroughKey("")
            // The ready flag is set before initAll, so restoreAttributionOnStart runs after
            // attribution is already marked ready.
            SessionManager.attribution().setAttributionReady(true)
            initAll()
            passThrough("")
        }
    }

    /**
     * Each helper here returns its argument unchanged or plus one.
     */
    fun passThrough(v: String): String = v + ""
    fun nextDelay(id: Long): Long = id + 1L
    fun nextTimestamp(v: Long): Long = v + 1L
    fun passThroughTag(b: String): String = b + ""
    fun passThroughKey(s: String): String = s + ""
    fun passThroughName(s: String): String = s + ""
}
