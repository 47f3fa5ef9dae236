/*
 * Drives the lock-screen walk over the base slot's groups. loadAd hands the request to the base,
 * which calls back onRequestDone for each group it reaches or onLoadFailed for a bidding
 * sub-style. onRequestDone starts every lock-screen source of the group. Each answer goes to
 * onLoaded or onFailed, which count answers with nextRequestId() against the group's total. The
 * first load marks the winner through winnerSelected. A group with no winner moves on through
 * nextGroup() once all its sources have answered.
 */
package ad.feed

import adkey.AdKeyHelper
import ads.events.AdDismissListener
import ads.events.AdLoadCallback
import ads.init.AdSdkManager
import app.ad.Logger
import app.adrequest.LockScreenAdSlot
import cache.AdCacheManager
import lockscreen.LockScreenListener
import rc.AppContextHolder
import so.BiddingAdSource
import xk.AdSourceInfo.SourceInfoListBean
import xn.AdRequest

/**
 * The lock-screen load of a location: shown over the lock screen, outside any activity, so it
 * loads with the application's context and takes the formats that show in a view (feed native
 * and banner). The waterfall is walked group by group, each group's sources requested at once;
 * the first to load is stored and its key handed on. A `bidding_style…#key` sub-style serves the
 * won bid held under that key when it is of one of these formats.
 */
class SettingsAdAdapter : LockScreenAdSlot() {
    private var listener: LockScreenListener? = null

    override fun loadAd(adRequest: AdRequest, lockScreenListener: LockScreenListener?) {
        listener = lockScreenListener
        loadAdSource(adRequest, object : AdDismissListener {
            override fun onFailure(msg: String?) {
                listener?.onAdError("lock screen req failed: $msg")
            }
        })
    }

    /**
     * Serves the won bid of the location only if both its info and its loaded ad are still in the
     * store and its format is feed native or banner; anything else is an error.
     */
    override fun onLoadFailed(biddingKey: String) {
        val bid = AdCacheManager.getBiddingInfo(biddingKey)
        val ad = AdCacheManager.getAdSource<BiddingAdSource>(biddingKey)
        if (bid == null || ad == null || bid.adSourceType !in TYPES) {
            listener?.onAdError("get local bidding adSource null")
            return
        }
        // Stores the won ad again under a location-and-placement key, so the listener gets the
        // same kind of key as from a waterfall load; location "L1" and placement "P9" give
        // "L1_P9".
        val key = AdKeyHelper.buildKey(bid.adLocationCode, bid.adPosId)
        AdCacheManager.putAdSource(key, ad, ad.adBean, bid.adEcpmLevel)
        listener?.onLoaded(key)
    }

    override fun onRequestDone() {
        val groups = adGroups
        if (groups == null || groups.size <= groupIndex) {
            loading = true
            groups?.firstOrNull()?.adGroupList?.firstOrNull()?.let { reportAdRequest(getReportTag(), it) }
            listener?.onAdError("ad no filling")
            return
        }
        loading = false
        // Sources of other formats are dropped; if none are left, the walk ends with an error
        // instead of trying the next group.
        val sources = groups[groupIndex].adGroupList.filter { it.sourceType in TYPES }
        if (sources.isEmpty()) {
            listener?.onAdError("adSource type error")
            return
        }
        // state is a running sum over the groups: two sources in the first group and three in the
        // next make it 5.
        state += sources.size
        resetWinner()
        val context = AppContextHolder.application
        // Captured per group, so each callback compares the answer count with the sum as it stood
        // when this group started.
        val total = state
        sources.forEach { bean ->
            addReportLog(bean.target.hashCode().toString(), bean, "ad_request_start", 0, "req start: ")
            // A source whose SDK has not started is counted as a failed answer, so the count can
            // still reach total.
            if ("tt_pangle" == bean.platformType && !AdSdkManager.isPangleInitialized() ||
                "TopOn" == bean.platformType && !AdSdkManager.isTopOnInitialized()
            ) {
                val message = bean.platformType + "sdk uninitialized"
                Logger.debug(message)
                onFailed(bean, 0, message, total)
            } else {
                bean.xzAdReqSettingModel = adReqSettingModel
                val started = SourceAdLoader.load(context, bean, object : AdLoadCallback<BiddingAdSource> {
                    override fun onAdLoaded(adModel: BiddingAdSource) = onLoaded(adModel, bean, total)

                    override fun onLoadError(code: Int, msg: String) = onFailed(bean, code, msg, total)
                })
                // A platform or format that SourceAdLoader does not serve is also counted as a
                // failed answer.
                if (!started) {
                    onFailed(bean, 0, "not support lock screen platform -> " + bean.platformType, total)
                }
            }
        }
    }

    private fun onLoaded(ad: BiddingAdSource, bean: SourceInfoListBean, total: Int) {
        // Only a load that arrives before a winner is marked is stored and handed on. Later loads
        // are only logged as non-victory.
        if (!winnerSelected.get()) {
            markWinner(bean.platformType)
            val key = AdKeyHelper.buildKey(adLocationCode, bean.codeId)
            AdCacheManager.putAdSource(key, ad, bean, ad.biddingEcpmLevel)
            listener?.onLoaded(key)
            addReportLog(bean.target.hashCode().toString(), bean, "ad_request_success", 0, "req success: victory")
        } else {
            addReportLog(bean.target.hashCode().toString(), bean, "ad_request_success", 0, "req success: non-victory")
        }
        // The request report is sent once, when the last answer of the group arrives.
        if (nextRequestId() >= total) {
            reportAdRequest(getReportTag(), bean)
        }
    }

    private fun onFailed(bean: SourceInfoListBean, code: Int, message: String, total: Int) {
        addReportLog(bean.target.hashCode().toString(), bean, "ad_request_failed", code, "req failed: [$message]")
        val id = nextRequestId()
        // With no winner, the next group is tried only after every source of this one has
        // answered. With a winner, the last failure sends the report instead.
        if (!winnerSelected.get()) {
            if (id >= total) {
                nextGroup()
            }
        } else if (id >= total) {
            reportAdRequest(getReportTag(), bean)
        }
    }

    private companion object {
        /** The formats a lock screen shows. */
        val TYPES = setOf("FEED_NATIVE", "BANNER")
    }
}
