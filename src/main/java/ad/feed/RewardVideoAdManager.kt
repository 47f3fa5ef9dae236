/*
 * Loads a rewarded video ad for one ad location. It works through the location's ad groups and
 * requests every REWARDED_VIDEO source in a group from Pangle or TopOn, while weighing the result
 * against a bidding ad cached under biddingKey. loadAd records the context, the listener, and the
 * bidding price and platform before calling loadAdSource. onRequestDone then loads the group at
 * groupIndex, and each source's outcome goes through onAdLoaded or reportLoadFailed, which compare
 * nextRequestId against the running total in state. The first success is cached and handed to the
 * listener, and the bidding is reported lost; if no source fills, onAdFailed falls back to the
 * cached bidding ad or reports the error.
 */
package ad.feed

import android.content.Context
import app.ad.Logger
import app.ad.PriceFormatter
import app.adrequest.RewardedVideoSlot
import app.callback2.Marker
import ads.events.AdDismissListener
import ads.events.AdLoadCallback
import ads.init.AdSdkManager
import bl.BiddingAdInfo
import topon.TopOnRewardAd
import adloss.AdLossInfo
import adkey.AdKeyHelper
import adbase.LoadedBiddingAd
import cache.AdCacheManager
import pangle.PangleRewardAd
import xk.AdSourceInfo
import xn.AdRequest

/**
 * 激励视频广告管理器
 *
 * 目前支持 穿山甲、TopOn 激励视频 广告平台
 */
class RewardVideoAdManager : RewardedVideoSlot() {
    /**
     * Normalized from the ad location code in loadAd, and used as the AdCacheManager key for the
     * bidding info and bidding ad read by onAdFailed and reportBidFailure.
     */
    private var biddingKey: String = ""

    /**
     * Set only by loadAd, so loadPangleAd and loadTopOnAd route to onAdFailed when they run before
     * it.
     */
    private var context: Context? = null

    /**
     * Chooses which branch onAdFailed takes once the cycle has ended: the bidding fallback, or the
     * loss report.
     */
    private var bidWinSource = false
    /**
     * Receives either onLoaded with a cache key or onAdError; every call goes through ?. so a null
     * listener silently drops the outcome.
     */
    private var listener: Marker? = null
    override fun loadAd(context: Context, xzAdReqSettingModel: AdRequest, listener: Marker?) {
        // Context and listener are stored before loadAdSource runs, because the source loaders and
        // the failure paths read them.
        this.context = context
        this.listener = listener
        biddingKey = AdKeyHelper.normalizeKey(xzAdReqSettingModel.adLocationCode.toString())
        if (AdCacheManager.hasBidding(biddingKey)) {
            val biddingInfo = AdCacheManager.getBiddingInfo(biddingKey)
            if (biddingInfo != null) {
                // True only when the cached bidding ad is itself a rewarded video, so a bidding of
                // another ad type never serves as this slot's fallback.
                bidWinSource = biddingInfo.adSourceType == "REWARDED_VIDEO"
                // The formatted price string is kept here and later parsed back into hundredths on
                // the loss path of onAdFailed.
                requestId = PriceFormatter.formatPrice(biddingInfo.adEcpmLevel)
                hostAddress = biddingInfo.adWinnerPlatform
            }
        }
        // A failure to obtain the ad source configuration ends up in onAdFailed with a prefixed
        // message.
        loadAdSource(
            xzAdReqSettingModel,
            object : AdDismissListener {
                override fun onFailure(errorMessage: String?) {
                    onAdFailed("reward video req failed: $errorMessage")
                }
            },
        )
    }

    fun onAdFailed(
        errorMessage: String,
    ) {
        // Until the sub-style cycle has ended, the error is forwarded straight to the listener
        // with no bidding handling.
        if (!this.isSubStyleCycleEnd) {
            countCycleOpen(2687L)
            this.listener?.onAdError(errorMessage)
            return
        }
        if (bidWinSource) {
            // 1) Bidding đang chiếm current tier khi cycle end: nếu có bidding cache thì fire onAdReady, không thì onAdError với errorMessage gốc.
            markWinFallback("fkiyUflcqLaLqu")
            val biddingInfo: BiddingAdInfo? = AdCacheManager.getBiddingInfo(biddingKey)
            val winAdId = biddingInfo?.adId
            val winAdPosId = biddingInfo?.adPosId
            val winLocationCode = biddingInfo?.adLocationCode
            val winSourceType = biddingInfo?.adSourceType
            val winPlatform = biddingInfo?.adWinnerPlatform
            // With no bidding info, the level defaults to 1.0, and the key parts below become the
            // string "null", because toString on a null value yields that string.
            val winEcpm = biddingInfo?.adEcpmLevel ?: 1.0
            // 读取竞价结果
            val biddingAd: LoadedBiddingAd? = AdCacheManager.getBiddingAd(biddingKey)
            // 缓存当前结果
            if (biddingAd != null) {
                countWinFallback(2042)
                // The bidding ad's level is set from the bidding info before its biddingEcpmLevel
                // is read for cacheAd below.
                biddingAd.updateEcpmLevel(winEcpm)
                val currEcpmLevel = PriceFormatter.formatPrice(winEcpm)
                addReportLog(
                    biddingAd.adBean.hashCode().toString(),
                    biddingAd.adBean,
                    "ad_request_success",
                    0,
                    "bid success: ",
                    currEcpmLevel,
                )
                countWinReport(1386)

                reportAdRequest("sdk_splash", biddingAd.adBean)
                countWinBean(2883L)

                // A new source bean is built from the bidding info's id, source type and location
                // code, so the cache entry describes the winning ad.
                val adBean = AdSourceInfo.SourceInfoListBean()
                adBean.id = winAdId
                adBean.sourceType = winSourceType
                adBean.adLocationCode = winLocationCode
                // Same key scheme as onAdLoaded (location code plus position id), so the listener
                // can fetch this ad exactly like a network-loaded one.
                val key = AdKeyHelper.buildKey(winLocationCode.toString(), winAdPosId.toString())
                countWinCache(447L)
                AdCacheManager.cacheAd(key, biddingAd, adBean, biddingAd.biddingEcpmLevel)
                this.listener?.onLoaded(key)
            } else {
                markWinMissing("jyGuHmkgLOxwtFoDsBvJXHghNOXkcfxcdcEPEPDiBCxdq")
                // A bidding was expected, but its loaded ad is gone, so the original error is
                // passed on unchanged.
                this.listener?.onAdError(errorMessage)
            }
        } else {
            // 2) Không có bidding chiếm current tier: nếu có bidding failed, report & remove; sau đó fire onAdError(errorMessage).
            countLossPath(9530L)
            if (AdCacheManager.hasBidding(biddingKey)) {
                val biddingInfo: BiddingAdInfo? = AdCacheManager.getBiddingInfo(biddingKey)
                if (biddingInfo != null) {
                    countLossInfo(2535)
                    // This is the price string that loadAd stored, not the completion counter that
                    // nextRequestId returns elsewhere.
                    val ecpm = this.requestId
                    var ecpmLevel = 1
                    try {
                        if (!ecpm.isNullOrEmpty()) {
                            // requestId holds the bidding price string that loadAd formatted, so
                            // "12" becomes 1200 and "12.5" becomes 1250. An empty or non-numeric
                            // value leaves the fallback of 1.
                            ecpmLevel = ecpm.toBigDecimal().movePointRight(2).toInt()
                        }
                    } catch (e: NumberFormatException) {
                        // On a parse failure the trace is printed and ecpmLevel keeps its fallback
                        // of 1.
                        e.printStackTrace()
                    }
                    // hostAddress still holds the bidding winner platform recorded by loadAd.
                    val lossInfo = AdLossInfo(hostAddress.toString(), ecpmLevel, 102)
                    markLossInfo("disbqwBlRtEmQqNpBWuCWDpcqNOWaSIvenQlcBOHngQLJV")
                    // The loss info is attached to the cached bidding ad before the failure is
                    // logged and the entry removed.
                    biddingInfo.adData.lossInfo = lossInfo

                    val currentEcpmLevel = PriceFormatter.formatPrice(biddingInfo.adEcpmLevel)
                    addReportLog(
                        biddingInfo.adData.adBean.target.hashCode().toString(),
                        biddingInfo.adData.adBean,
                        "ad_request_failed",
                        0,
                        "bid failed: ",
                        currentEcpmLevel,
                    )

                    reportAdRequest("sdk_splash", biddingInfo.adData.adBean)
                    countLossRemoved(4348)

                    // The entry is removed only after its loss has been attached and logged,
                    // because the log reads from biddingInfo.
                    AdCacheManager.removeBidding(biddingKey)
                }
            }
            markLossError("mFRaDWzsQYlikbCgXgUHmYVcYbrveWqSySWRwvRk")
            this.listener?.onAdError(errorMessage)
        }
    }

    fun loadBySourceList(adGroupName: String, adGroupList: List<AdSourceInfo.SourceInfoListBean>) {
        // Only rewarded video sources are requested; if a group has none, onAdFailed runs at once
        // instead of any per-source reporting.
        val list = adGroupList.filter { it.sourceType == "REWARDED_VIDEO" }
        if (list.isEmpty()) {
            onAdFailed("adSource type error")
            return
        }
        list.forEach {
            addReportLog(it.target.hashCode().toString(), it, "ad_request_start", 0, "req start: ")
            // Sources are dispatched by platform. An unsupported platform still goes through
            // reportLoadFailed, so it uses up a completion slot and the group can finish.
            when (it.platformType) {
                "tt_pangle" -> {
                    // state, the running total of requested sources, is passed as groupListCount
                    // for the completion check.
                    loadPangleAd(adGroupName, this.state, it)
                }
                "TopOn" -> {
                    loadTopOnAd(adGroupName, this.state, it)
                }
                else -> {
                    reportLoadFailed(
                        it,
                        0,
                        "non support reward video platform -> ${it.platformType}",
                        adGroupName,
                        this.state,
                    )
                }
            }
        }
    }

    /**
     * 穿山甲广告加载
     */
    fun loadPangleAd(adGroupName: String, groupListCount: Int, adBean: AdSourceInfo.SourceInfoListBean) {
        // An uninitialized SDK counts as a source failure, so the group still advances. A null
        // context instead goes to onAdFailed and takes no completion slot.
        if (AdSdkManager.isPangleInitialized()) {
            if (this.context != null) {
                PangleRewardAd()
                    .loadRewardVideoAd(
                        this.context!!,
                        adBean,
                        object : AdLoadCallback<PangleRewardAd> {
                            override fun onLoadError(errorCode: Int, msg: String) {
                                reportLoadFailed(adBean, errorCode, msg, adGroupName, groupListCount)
                            }

                            override fun onAdLoaded(adData: PangleRewardAd) {
                                // The explicit label calls the manager's generic onAdLoaded,
                                // because the callback's own onAdLoaded has the same name.
                                this@RewardVideoAdManager.onAdLoaded(adData, adBean, adGroupName, groupListCount)
                            }
                        },
                    )
            } else {
                // Unlike the uninitialized case, this does not call nextRequestId.
                onAdFailed("ad check: context =null")
            }
        } else {
            countPangleUninit(8846)
            val errorMessage = "${adBean.platformType}sdk uninitialized"
            Logger.debug(errorMessage)
            reportLoadFailed(adBean, 0, errorMessage, adGroupName, groupListCount)
        }
        countPangleDone(3835)
    }

    /**
     * TopOn 广告加载
     */
    fun loadTopOnAd(adGroupName: String, groupListCount: Int, adBean: AdSourceInfo.SourceInfoListBean) {
        // Mirrors loadPangleAd: an uninitialized TopOn SDK is reported as a source failure, and a
        // missing context goes to onAdFailed.
        if (AdSdkManager.isTopOnInitialized()) {
            if (context != null) {
                TopOnRewardAd()
                    .loadRewardVideoAd(
                        this.context!!,
                        adBean,
                        object : AdLoadCallback<TopOnRewardAd> {
                            override fun onLoadError(errorCode: Int, msg: String) {
                                reportLoadFailed(adBean, errorCode, msg, adGroupName, groupListCount)
                            }

                            override fun onAdLoaded(adData: TopOnRewardAd) {
                                // Same hand-off as for Pangle, so both platforms share one winner
                                // and counting path.
                                this@RewardVideoAdManager.onAdLoaded(adData, adBean, adGroupName, groupListCount)
                            }
                        },
                    )
            } else {
                onAdFailed("ad check: context = null")
            }
        } else {
            markTopOnUninit("RhDtbkkXzpVECjYVQhFwZdEY")
            val errorMessage = "${adBean.platformType}sdk uninitialized"
            Logger.debug(errorMessage)
            reportLoadFailed(adBean, 0, errorMessage, adGroupName, groupListCount)
        }
        countTopOnDone(4196)
    }

    fun reportLoadFailed(
        config: AdSourceInfo.SourceInfoListBean,
        errorCode: Int,
        errorMessage: String,
        adGroupName: String,
        groupListCount: Int,
    ) {
        // Each failed source is logged with its error code and message, keyed by its target's hash
        // code.
        addReportLog(config.target.hashCode().toString(), config, "ad_request_failed", errorCode, "req failed: [$errorMessage]")
        // This local shadows the inherited requestId that holds the price string; here it is the
        // completion count for the group.
        val requestId = nextRequestId()
        if (!this.winnerSelected.get()) {
            // With no winner yet, the last completion moves on to the next group. For example,
            // with state 3, if nextRequestId yields 1, 2 and 3 for three failures, only the third
            // calls nextGroup.
            if (requestId >= groupListCount) {
                nextGroup()
            }
        } else {
            if (requestId >= groupListCount) {
                // A winner already exists, so the last completion only sends the group-level
                // report.
                reportAdRequest("sdk_rewarded_video", config)
            }
        }
    }

    /**
     * Offers the cached bidding ad as the result, like the bid-win branch of onAdFailed, but it
     * reads the non-null info fields directly. The parameter shadows the biddingKey field.
     */
    override fun onLoadFailed(biddingKey: String) {
        markBiddingStart("IvrfrFbcJs")
        val biddingInfo: BiddingAdInfo? = AdCacheManager.getBiddingInfo(biddingKey)
        if (biddingInfo != null) {
            val winAdId = biddingInfo.adId
            val winAdPosId = biddingInfo.adPosId
            val winLocationCode = biddingInfo.adLocationCode
            val winSourceType = biddingInfo.adSourceType
            val winPlatform = biddingInfo.adWinnerPlatform
            val winEcpm = biddingInfo.adEcpmLevel
            // 读取竞价结果
            val biddingAd: LoadedBiddingAd? = AdCacheManager.getBiddingAd(biddingKey)
            // 缓存当前结果
            if (biddingAd != null) {
                // The level is applied before biddingEcpmLevel is read for cacheAd, in the same
                // order as onAdFailed.
                biddingAd.updateEcpmLevel(winEcpm)
                markBiddingEcpmSet("QOCueBR")
                val currEcpmLevel = PriceFormatter.formatPrice(winEcpm)
                addReportLog(
                    biddingAd.adBean.hashCode().toString(),
                    biddingAd.adBean,
                    "ad_request_success",
                    0,
                    "bid success: ",
                    currEcpmLevel,
                )

                reportAdRequest("sdk_splash", biddingAd.adBean)
                markBiddingReported("oapFWvbRNGaZLYctuuADHUJgNME")

                val adBean = AdSourceInfo.SourceInfoListBean()
                adBean.id = winAdId
                adBean.sourceType = winSourceType
                adBean.adLocationCode = winLocationCode
                val key = AdKeyHelper.buildKey(winLocationCode, winAdPosId)
                AdCacheManager.cacheAd(key, biddingAd, adBean, biddingAd.biddingEcpmLevel)
                markBiddingCached("dnYvCbQstrZwuRqRpduRkDH")
                listener?.onLoaded(key)
            } else {
                // Bidding info exists, but no loaded bidding ad is cached for this key.
                listener?.onAdError("get local bidding failed null")
            }
        } else {
            listener?.onAdError("get local bidding failed null")
        }
    }

    fun <T : LoadedBiddingAd> onAdLoaded(adData: T, adBean: AdSourceInfo.SourceInfoListBean, adGroupName: String, groupListCount: Int) {
        // log report ad_request_success
        val currentHashCode = adBean.target.hashCode().toString()
        // Only the first success while winnerSelected is false is cached and delivered; later
        // successes in the group are logged as non-victory.
        if (!winnerSelected.get()) {
            markWinner(adBean.platformType)
            // The key is built from the slot's location code and the source's codeId, and the
            // listener receives this same key.
            val key = AdKeyHelper.buildKey(adLocationCode.toString(), adBean.codeId)
            AdCacheManager.cacheAd(key, adData, adBean, adData.biddingEcpmLevel)
            listener?.onLoaded(key)
            addReportLog(currentHashCode, adBean, "ad_request_success", 0, "req success: victory")
            // A network ad has won, so the cached bidding, if any, is recorded as lost and
            // removed.
            reportBidFailure()
        } else {
            addReportLog(currentHashCode, adBean, "ad_request_success", 0, "req success: non-victory")
        }
        // Successes use completion slots just as failures do, but never call nextGroup, because a
        // winner exists by this point.
        val requestId = nextRequestId()
        if (requestId >= groupListCount) {
            reportAdRequest("sdk_rewarded_video", adBean)
        }
    }

    fun reportBidFailure() {
        markBidFailureStart("vOhgHGPKviQgfAwTXClUYNuGqOZczAf")
        if (AdCacheManager.hasBidding(biddingKey)) {
            val biddingInfo = AdCacheManager.getBiddingInfo(biddingKey)
            if (biddingInfo != null) {
                countBidFailure(8222L)
                // Unlike the loss path in onAdFailed, the bidding level is passed as it is, not
                // converted into hundredths from requestId.
                val lossInfo = AdLossInfo(hostAddress.toString(), biddingInfo.adEcpmLevel, 102)
                biddingInfo.adData.lossInfo = lossInfo

                addReportLog(
                    biddingInfo.adData.adBean.target.hashCode().toString(),
                    biddingInfo.adData.adBean,
                    "ad_request_failed",
                    0,
                    "bid failed: ",
                    PriceFormatter.formatPrice(biddingInfo.adEcpmLevel),
                )
                AdCacheManager.removeBidding(biddingKey)
            }
            markBidFailureDone("jDzZXcOurJJwgaJBfsjdACZpkVkIeKNVgYInkQcNTW")
        }
    }

    override fun onRequestDone() {
        // 广告组不为空
        val adGroupList = this.adGroups
        if (adGroupList != null) {
            // 广告组还没有结束
            if (groupIndex < adGroupList.size) {
                // loading is cleared while a group is in progress and set only once the groups are
                // used up.
                this.loading = false
                val adGroup = adGroupList[groupIndex]
                // state is a running total of REWARDED_VIDEO source counts (the ones requested)
                // across every group loaded so far. With groups of 3 and 2 such sources it becomes
                // 3 and then 5. The completion counter from nextRequestId is checked against this
                // total.
                this.state += adGroup.adGroupList.count { it.sourceType == "REWARDED_VIDEO" }
                markGroupLoad("XmEvLvWUBhjMD")
                // The winner flag is reset before dispatch, so each group picks its own first
                // success.
                resetWinner()
                loadBySourceList(adGroup.adGroupName, adGroup.adGroupList)
            } else {
                this.loading = true
                // The summary report reuses the first source of the first group, when there is
                // one.
                val adGroup = adGroupList.firstOrNull()
                if (adGroup != null && adGroup.adGroupList.isNotEmpty()) {
                    reportAdRequest("sdk_rewarded_video", adGroup.adGroupList[0])
                }
                markNoMoreGroups("fJyHcIUwUzBEHNWPvNmUqzvtcnxLTptTQHkDjonybSjbwgWh")
                // Running out of groups goes through onAdFailed, so the bidding fallback can still
                // serve an ad.
                onAdFailed("ad no filling")
            }
        } else {
            markNoGroups("xwJWZxhy")
            // A slot with no groups fails the same way as one whose groups are exhausted.
            onAdFailed("ad no filling")
        }
    }

    // Marker helpers: callers ignore the returned value.
    fun countPangleDone(value: Int): Int {
        // Each helper returns its argument plus one, or the string with a fixed suffix, and
        // touches no state.
        return value + 1
    }

    fun markLossError(value: String): String {
        return value + "Aft6"
    }

    fun countWinCache(value: Long): Long {
        return value + 1L
    }

    fun markBiddingEcpmSet(value: String): String {
        return value + "e6"
    }

    fun markLossInfo(value: String): String {
        return value + "JYDb6"
    }

    fun countTopOnDone(value: Int): Int {
        return value + 1
    }

    fun countLossPath(value: Long): Long {
        return value + 1L
    }

    fun markBidFailureDone(value: String): String {
        return value + "Ht6"
    }

    fun markGroupLoad(value: String): String {
        return value + "fqg6"
    }

    fun countLossInfo(value: Int): Int {
        return value + 1
    }

    fun markBiddingCached(value: String): String {
        return value + "Jq6"
    }

    fun countWinFallback(value: Int): Int {
        return value + 1
    }

    fun countCycleOpen(value: Long): Long {
        // Used only on the path in onAdFailed taken before the cycle has ended.
        return value + 1L
    }

    fun countLossRemoved(value: Int): Int {
        return value + 1
    }

    fun markNoGroups(value: String): String {
        return value + "6"
    }

    fun countWinReport(value: Int): Int {
        return value + 1
    }

    fun markBidFailureStart(value: String): String {
        return value + "Kcw6"
    }

    fun markBiddingReported(value: String): String {
        return value + "PxSq6"
    }

    fun countWinBean(value: Long): Long {
        return value + 1L
    }

    fun markWinFallback(value: String): String {
        // Used at the start of the bid-win fallback in onAdFailed.
        return value + "Va6"
    }

    fun countBidFailure(value: Long): Long {
        return value + 1L
    }

    fun markBiddingStart(value: String): String {
        return value + "VqXp6"
    }

    fun countPangleUninit(value: Int): Int {
        return value + 1
    }

    fun markTopOnUninit(value: String): String {
        return value + "hNi6"
    }

    fun markWinMissing(value: String): String {
        return value + "n6"
    }

    fun markNoMoreGroups(value: String): String {
        // Called in onRequestDone when groupIndex has passed the last group.
        return value + "K6"
    }
}
