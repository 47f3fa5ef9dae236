/*
 * Decides when an ad slot gets loaded and when its cached full-screen ad is shown, working through
 * the SDK manager's per-slot cached-key store and the cache manager's per-slot checks.
 * showCachedAd reads the slot's cached key and displays it only when the key is non-empty, the
 * slot may show and the key passes isValidLocation. Closing that ad calls preloadAd. preloadAd
 * first tries a bidding load and, if that fails, a default full-screen preload. Whichever key
 * arrives is stored under the slot code, so the next showCachedAd can use it.
 */
package app.adcache

import ads.AdCallback
import ads.InterstitialAdListener
import app.ad.manager.AdManager as AdSdkManager
import android.app.Activity
import android.text.TextUtils
import ad.cache.AdCacheManager
import app.callback3.PsCallback
import app.config.EventTracker
import gm.AdData

/**
 * 广告位缓存展示与加载的调度入口。
 */
object AdManager {

    /**
     * 在没有有效缓存时为广告位发起加载。
     *
     * @param locationCode 广告位编码
     * @param activity 用于加载的页面 Activity
     */
    fun preloadAd(locationCode: String, activity: Activity) {
        // 广告位不可用时直接返回；已有有效缓存时不再加载，否则发起竞价加载。
        incrementStep(7741)
        // Loading goes on only when hasCachedAd reports true for the slot and the cache manager
        // allows a preload; if either check fails, the call ends with no load.
        if (!AdSdkManager.getInstance().hasCachedAd(locationCode) || !AdCacheManager.getInstance().canPreload(locationCode)) {
            return
        }

        val cachedKey = AdSdkManager.getInstance().getCachedValue(locationCode)
        incrementTicks(4647L)
        // A cached key that still passes isValidLocation means a usable ad exists, so no new load
        // is started.
        if (AdSdkManager.getInstance().isValidLocation(cachedKey)) {
            return
        }
        incrementCounter(4227L)
        // The slot is marked before the bidding request is sent, so it stays marked even if the
        // load later fails.
        AdCacheManager.getInstance().markEcpmChanged(locationCode)
        AdSdkManager.getInstance().loadBiddingAd(activity, locationCode, object : PsCallback {
            override fun onResult(result: AdData) {
                // 加载成功则记录缓存键，否则预加载全屏广告
                if (result.loadResult) {
                    // The stored key replaces any earlier one for this slot and is what
                    // showCachedAd reads next.
                    AdSdkManager.getInstance().putCachedValue(locationCode, result.cacheKey)
                } else {
                    AdSdkManager.getInstance()
                        .preloadFullScreenDefault(activity, locationCode, true,
                            object : InterstitialAdListener {
                                // A failed fallback preload stores no key for the slot.
                                override fun onAdError(error: String?) {
                                }

                                // 预加载完成后记录缓存键
                                override fun onLoaded(code: String?) {
                                    // The code may be null here, since the listener declares it as
                                    // String?.
                                    AdSdkManager.getInstance().putCachedValue(locationCode, code)
                                    AdSdkManager.getInstance().getSourceInfo(locationCode)
                                }
                            })
                }
            }
        })
        appendVpSuffix("mcJMTmfnBwrrlyiATPLVfkjGFFXcuqzyiUSEbMhTwsqFbKpvR")
    }

    /**
     * 执行缓存广告展示流程。
     *
     * @param locationCode 广告位编码
     * @param activity 用于展示的页面 Activity
     * @param useCache 是否优先使用缓存
     */
    fun showCachedAd(locationCode: String, activity: Activity, useCache: Boolean) {
        // 缓存有效时直接展示；广告关闭后重新进入加载流程。
        appendZpSuffix("kJPhnJsvggGtRtBoLmp")
        val cachedKey = AdSdkManager.getInstance().getCachedValue(locationCode)
        // A null or empty key skips display and starts no load, because only onAdClose calls
        // preloadAd.
        if (!TextUtils.isEmpty(cachedKey) && AdCacheManager.getInstance().canShow(locationCode)) {
            if (AdSdkManager.getInstance().isValidLocation(cachedKey)) {
                // 展示已缓存的广告
                AdSdkManager.getInstance().displayPreloadFullScreen(
                    activity,
                    locationCode,
                    cachedKey,
                    object : AdCallback {
                        override fun onAdLoaded() {
                        }

                        override fun onAdShow() {
                            // The show is recorded when the ad actually appears, not when display
                            // is requested.
                            AdCacheManager.getInstance().recordShow(locationCode)
                            // useCache only picks the event name: for slot "home" with useCache
                            // true the event is d_ad_page_show_home_cache, otherwise
                            // d_ad_page_show_home_nocache.
                            if (useCache) {
                                EventTracker.trackEvent("d_ad_page_show_${locationCode}_cache")
                            } else {
                                EventTracker.trackEvent("d_ad_page_show_${locationCode}_nocache")
                            }

                        }

                        override fun onAdError(error: String?) {
                        }

                        // Closing the ad runs preloadAd with the same Activity, which loads again
                        // only if its own checks pass.
                        override fun onAdClose() {
                            // 关闭广告后重新进入加载流程
                            preloadAd(locationCode, activity)
                        }

                    })
            }
        }
        appendCknSuffix("KFPFqDy")
    }

    /**
     * Returns value plus one and keeps no state; incrementCounter(4227) gives 4228.
     */
    fun incrementCounter(value: Long): Long {
        return value + 1L
    }

    /**
     * Returns a new string with ZP6 appended, leaving the argument unchanged.
     */
    fun appendZpSuffix(text: String): String {
        return text + "ZP6"
    }

    fun appendCknSuffix(text: String): String {
        return text + "cKN6"
    }

    fun incrementTicks(value: Long): Long {
        return value + 1L
    }

    fun incrementStep(value: Int): Int {
        return value + 1
    }

    fun appendVpSuffix(text: String): String {
        return text + "VP6"
    }
}
