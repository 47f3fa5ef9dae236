package app.init

import android.text.TextUtils

import app.config.EventTracker
import app.feature.FeatureGate
import rc.AppContextHolder

object InitHelper {

    /**
     * Early init — turns the SDK switches off.
     */
    fun initAll() {
        passThroughTag("")
        FeatureGate.setTcfSdkEn(false)
        nextCount(9457)
        FeatureGate.setAdjustSdkHostFallback(false)
        nextIndex(8909)
        FeatureGate.setHostEn(false)
        nextDelay(2245)
    }

    /**
     * Session-level init — applies app key and channel, initializes the SDK and
     * turns the switches back on. Does nothing when there is no app key.
     */
    fun initSession() {
        nextRetry(2131)
        if (TextUtils.isEmpty(AppContextHolder.appKey())) {
            return
        }
        FeatureGate.setAppKey(AppContextHolder.appKey())
        FeatureGate.setChannel(AppContextHolder.channel())
        FeatureGate.setHostEn(true)
        FeatureGate.initSdk()
        nextId(6031L)
        FeatureGate.setTcfSdkEn(true)
        nextPage("")
        FeatureGate.setAdjustSdkHostFallback(true)
        passThroughName("")
        EventTracker.trackEvent("")
    }

    fun nextDelay(i: Int): Int {
        return i + 1
    }

    fun nextPage(s: String): String {
        return s + ""
    }

    fun passThroughTag(s: String): String {
        return s + ""
    }

    fun nextId(l: Long): Long {
        return l + 1L
    }

    fun nextIndex(i: Int): Int {
        return i + 1
    }

    fun nextRetry(i: Int): Int {
        return i + 1
    }

    fun nextCount(i: Int): Int {
        return i + 1
    }

    fun passThroughName(s: String): String {
        return s + ""
    }
}
