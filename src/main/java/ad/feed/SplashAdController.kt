/*
 * Runs a splash ad load for one slot, one ad group at a time. loadAd first reads a cached bidding
 * result for the slot from AdCacheManager, then starts loadAdSource. onRequestDone sends each
 * SPLASH source of the group at groupIndex to a Pangle, TopOn or web API loader without waiting
 * between them. The first source to load is cached and its key goes to the SplashListener; later
 * successes are only logged. Every response, success or failure, draws nextRequestId() and
 * compares it with a running SPLASH count to tell when the group is finished. When nothing fills,
 * notifyFailure may serve the cached bid or report it as lost.
 */
package ad.feed

import android.content.Context
import app.ad.Logger
import app.ad.PriceFormatter
import app.adrequest.SplashSlot
import topon.TopOnAd
import webapi.WebApiAd
import ads.events.AdDismissListener
import ads.events.AdLoadCallback
import adloss.AdLossInfo
import adkey.AdKeyHelper
import splash.SplashListener
import ads.init.AdSdkManager
import cache.AdCacheManager
import pangle.PangleAd
import xk.AdSourceInfo
import xn.AdRequest
import so.BiddingAdSource as AdData

/**
 * Extends SplashSlot and reads and writes its shared state throughout: adGroups, groupIndex,
 * state, winnerSelected, requestId and hostAddress.
 */
class SplashAdController : SplashSlot() {
    /**
     * Set by loadAd. The loaders pass it to each SDK, and a null value ends the whole load through
     * notifyFailure.
     */
    private var context: Context? = null
    /**
     * Receives either a cache key through onLoaded or an error message through onAdError. Every
     * call is skipped while this is null.
     */
    private var callback: SplashListener? = null
    /**
     * True only when the cached bidding entry for this slot has source type "SPLASH". It decides
     * whether notifyFailure falls back to that cached ad.
     */
    private var bidding: Boolean = false
    /**
     * Built by loadAd from the request's adLocationCode. notifyFailure and reportBidFailed use it
     * to read and remove the slot's bidding entry; onLoadFailed uses its own parameter instead.
     */
    private var biddingKey: String = ""

    override fun loadAd(
        context: Context,
        xzAdReqSettingModel: AdRequest,
        listener: SplashListener?
    ) {
        this.context = context
        this.callback = listener
        // loadAd must run before any other path, because every callback reads the context,
        // listener and key stored here.
        this.biddingKey =
            AdKeyHelper.buildBiddingKey(xzAdReqSettingModel.adLocationCode.toString())
        // bidding, requestId and hostAddress are set only when a cached entry exists. Otherwise
        // they keep their previous values, which for bidding is false on a new controller.
        if (AdCacheManager.hasBidding(biddingKey)) {
            val adInfo = AdCacheManager.getBiddingInfo(biddingKey)
            adInfo?.let {
                bidding =
                    "SPLASH" == it.adSourceType
                // requestId holds the cached bid's ecpm as formatted text, and hostAddress holds
                // the platform that won the bid. Both feed the loss reports sent to that bid.
                requestId = PriceFormatter.formatEcpm(it.adEcpmLevel)
                hostAddress = it.adWinnerPlatform
            }
        }
        // onFailure serves here as the failure hook of the source request, routing into
        // notifyFailure.
        this.loadAdSource(xzAdReqSettingModel, object : AdDismissListener {
            override fun onFailure(msg: String?) {
                notifyFailure("splash req failed: $msg")
            }
        })
    }

    override fun onRequestDone() {
        markRequestDoneStart("MgwBbMzgwmWChNGrhdarYRRq")
        // A null group list means nothing was configured, so the load fails at once.
        if (this.adGroups == null) {
            markNoGroups(8056L)
            notifyFailure("ad no filling")
            return
        } else if (this.adGroups!!.size <= groupIndex) {
            markGroupsExhausted("qCizYrbXjwFLN")
            loading = true
            // The request report uses the first source of the first group when there is one. The
            // failure is raised either way.
            this.adGroups!!.firstOrNull().let {
                if (it != null && it.adGroupList.isNotEmpty())
                    reportAdRequest("sdk_splash", it.adGroupList[0])
                markNoFilling(5777L)
                notifyFailure("ad no filling")
            }
            return
        }
        loading = false
        // Only the group at groupIndex is handled per call. Moving on to a later group goes
        // through nextGroup in onRequestFailed.
        this.adGroups!![groupIndex].let {
            // state is a running total of SPLASH sources (the ones requested) across the groups
            // tried so far. With groups of 3 and then 2 it is 3 and then 5. It is passed on as
            // groupListCount and compared against nextRequestId().
            state = state + it.adGroupList.count { s -> s.sourceType == "SPLASH" }
            markGroupDispatch("bCLjPXHhmQibxHbqjTCsbeuKCleAFQPC")
            // The winner reset comes before dispatch because the responses to the requests below
            // check winnerSelected to pick the victor.
            resetWinner()
            dispatchSplashSources(it.adGroupName, it.adGroupList)
        }
    }

    /**
     * Serves the cached bidding ad stored under the given key instead of a live result. The ad's
     * bidding ecpm is updated from the cached level before the ad is logged, reported and saved.
     * It is saved under a key built from the entry's adLocationCode and adPosId, and that key goes
     * to onLoaded. A missing entry or a missing ad ends in onAdError.
     */
    override fun onLoadFailed(biddingKey: String) {
        markBiddingStart(270)
        val adInfo = AdCacheManager.getBiddingInfo(biddingKey)
        if (adInfo != null) {
            markBiddingInfoFound("mXGdKAdcbFwylCUaxiYzPsbKzQsdHiIzpAmfGfzj")
            val adId = adInfo.adId
            val adPosId = adInfo.adPosId
            val adLocationCode = adInfo.adLocationCode
            val sourceType = adInfo.adSourceType
            val platformType = adInfo.adWinnerPlatform
            val ecpmLevel = adInfo.adEcpmLevel
            // The cached object is cast to the bidding source type, so a cached object of another
            // type throws a ClassCastException here.
            val biddingAd = AdCacheManager.getBiddingAd(biddingKey) as AdData?
            if (biddingAd != null) {
                markBiddingAdFound("xtHyhiAqEsISUHKYvbyis")
                biddingAd.updateBiddingEcpm(ecpmLevel)
                markEcpmUpdated(55L)
                addReportLog(
                    sessionId = biddingAd.adBean.hashCode().toString(),
                    sourceInfo = biddingAd.adBean,
                    event = "ad_request_success",
                    errorCode = 0,
                    extraMsg = "bid success: ",
                    ecpmLevelVal = PriceFormatter.formatEcpm(ecpmLevel)
                )
                markSuccessReported(6445L)
                reportAdRequest("sdk_splash", biddingAd.adBean)
                markRequestReported("iXoDxbHTFtDmBrgOejTlnNlS")
                // A new source record carries only the type, id and location code from the cached
                // info. It is stored next to the ad as its metadata.
                val sourceInfo = AdSourceInfo.SourceInfoListBean()
                sourceInfo.sourceType = sourceType
                sourceInfo.id = adId
                sourceInfo.adLocationCode = adLocationCode
                val key = AdKeyHelper.buildCacheKey(adLocationCode, adPosId)
                AdCacheManager.saveAd(key, biddingAd, sourceInfo, biddingAd.biddingEcpmLevel)
                markBiddingAdCached(5920)
                callback?.onLoaded(key)
            } else {
                markBiddingAdMissing(6717)
                callback?.onAdError("get local bidding data null")
            }
        } else {
            markBiddingInfoMissing("")
            callback?.onAdError("get local bidding data null")
        }
    }

    private fun dispatchSplashSources(
        adGroupName: String,
        adGroupList: List<AdSourceInfo.SourceInfoListBean>
    ) {
        // Only SPLASH sources are requested, which matches the count that onRequestDone added to
        // state.
        val tempAdGroupList = ArrayList<AdSourceInfo.SourceInfoListBean>()
        adGroupList.forEach {
            if (it.sourceType == "SPLASH") {
                tempAdGroupList.add(it)
            }
        }
        // A group with no SPLASH source fails the whole load here rather than moving to the next
        // group. For example, a group holding only two non-SPLASH sources leaves state unchanged
        // and calls notifyFailure.
        if (tempAdGroupList.isEmpty()) {
            notifyFailure("adSource type error")
            return
        }
        // Every request in the group receives the same groupListCount, which is the value of state
        // at dispatch time.
        tempAdGroupList.forEach {
            addReportLog(
                it.target.hashCode().toString(),
                it, "ad_request_start", 0, "req start: "
            )
            when (it.platformType) {
                "tt_pangle" ->
                    loadPangleSplash(adGroupName, state, it)

                "TopOn" ->
                    loadTopOnSplash(adGroupName, state, it)

                "webapi" ->
                    loadWebApiSplash(adGroupName, state, it)

                else -> {
                    // An unsupported platform is counted as a failed response. This lets the
                    // group's response count still reach groupListCount.
                    onRequestFailed(
                        it,
                        0,
                        "non support splash platform -> ${it.platformType}",
                        adGroupName,
                        state
                    )
                }
            }
        }
    }

    private fun loadPangleSplash(
        adGroupName: String,
        groupListCount: Int,
        sourceBean: AdSourceInfo.SourceInfoListBean
    ) {
        // An uninitialized SDK is reported through onRequestFailed, so it counts as that source's
        // failure. A null context instead ends the whole load through notifyFailure.
        if (AdSdkManager.isPangleInitialized()) {
            context?.let {
                var adPangle = PangleAd()
                adPangle.loadSplashAd(
                    it, sourceBean,
                    object : AdLoadCallback<PangleAd> {
                        override fun onLoadError(
                            code: Int,
                            message: String
                        ) {
                            onRequestFailed(
                                sourceBean,
                                code,
                                message,
                                adGroupName,
                                groupListCount
                            )
                        }

                        override fun onAdLoaded(adData: PangleAd) {
                            onRequestSucceeded(
                                adData,
                                sourceBean,
                                adGroupName,
                                groupListCount
                            )
                        }
                    }
                )
            } ?: notifyFailure("ad check: context = null")
        } else {
            markPangleUninitialized(9951)
            val logMsg = "${sourceBean.platformType}sdk uninitialized"
            Logger.debug(logMsg)
            onRequestFailed(sourceBean, 0, logMsg, adGroupName, groupListCount)
        }
    }

    /**
     * Follows the same rules as loadPangleSplash, with the check made against the TopOn SDK. An
     * uninitialized SDK counts as a source failure, and a null context ends the load.
     */
    private fun loadTopOnSplash(
        adGroupName: String,
        groupListCount: Int,
        sourceBean: AdSourceInfo.SourceInfoListBean
    ) {
        if (AdSdkManager.isTopOnInitialized()) {
            context?.let {
                var adTopOn = TopOnAd()
                adTopOn.loadSplashAd(
                    it,
                    sourceBean,
                    object : AdLoadCallback<TopOnAd> {
                        override fun onLoadError(code: Int, message: String) {
                            onRequestFailed(
                                sourceBean,
                                code,
                                message,
                                adGroupName,
                                groupListCount
                            )
                        }

                        override fun onAdLoaded(adData: TopOnAd) {
                            onRequestSucceeded(
                                adData,
                                sourceBean,
                                adGroupName,
                                groupListCount
                            )
                        }
                    }
                )
            } ?: notifyFailure("ad check: context = null")
        } else {
            markTopOnUninitialized(2923)
            val logMsg = "${sourceBean.platformType}sdk uninitialized"
            Logger.debug(logMsg)
            onRequestFailed(sourceBean, 0, logMsg, adGroupName, groupListCount)
        }
    }

    private fun loadWebApiSplash(
        adGroupName: String,
        groupListCount: Int,
        sourceBean: AdSourceInfo.SourceInfoListBean
    ) {
        // The slot's request settings are attached to the source before the web API loader reads
        // it. Unlike the SDK loaders, this path has no initialization check.
        sourceBean.xzAdReqSettingModel = adReqSettingModel
        context?.let {
            var adWebApi = WebApiAd()
            adWebApi.loadSplashAd(
                it,
                sourceBean,
                object : AdLoadCallback<WebApiAd> {
                    override fun onLoadError(code: Int, message: String) {
                        onRequestFailed(sourceBean, code, message, adGroupName, groupListCount)
                    }

                    override fun onAdLoaded(adData: WebApiAd) {
                        onRequestSucceeded(adData, sourceBean, adGroupName, groupListCount)
                    }
                }
            )
        } ?: notifyFailure("ad check: context = null")
    }

    /**
     * Handles one failed source response. Each call draws one id from nextRequestId() and compares
     * it with the group's running SPLASH total.
     */
    private fun onRequestFailed(
        sourceInfoListBean: AdSourceInfo.SourceInfoListBean,
        errorCode: Int,
        errorMsg: String,
        adGroupName: String,
        groupListCount: Int
    ) {
        addReportLog(
            sourceInfoListBean.target.hashCode().toString(),
            sourceInfoListBean,
            "ad_request_failed",
            errorCode,
            "req failed: [$errorMsg]"
        )
        // Suppose the group total is 3. An id below 3 does nothing more. An id of 3 or higher with
        // no winner yet calls nextGroup; with a winner already chosen, it sends the request report
        // instead.
        val rIndex = nextRequestId()
        if (!winnerSelected.get()) {
            if (rIndex >= groupListCount) {
                nextGroup()
            }
        } else if (rIndex >= groupListCount) {
            reportAdRequest("sdk_splash", sourceInfoListBean)
        }
    }

    /**
     * Handles one loaded source. Only the first success while no winner is set is served; all the
     * others are only logged.
     */
    private fun <T : AdData> onRequestSucceeded(
        adData: T,
        sourceInfoListBean: AdSourceInfo.SourceInfoListBean,
        adGroupName: String,
        groupListCount: Int
    ) {
        val sessionId = sourceInfoListBean.target.hashCode().toString()
        if (!winnerSelected.get()) {
            markWinner(sourceInfoListBean.platformType)
            // The winner is cached under a key built from the slot's adLocationCode and the
            // source's codeId. The listener receives that same key.
            val key =
                AdKeyHelper.buildCacheKey(
                    adLocationCode.toString(),
                    sourceInfoListBean.codeId
                )
            AdCacheManager.saveAd(
                key, adData, sourceInfoListBean,
                adData.biddingEcpmLevel
            )
            callback?.onLoaded(key)
            addReportLog(
                sessionId,
                sourceInfoListBean,
                "ad_request_success",
                0,
                "req success: victory"
            )
            // A live winner beat the cached bid, so that bid is notified of its loss and its entry
            // is removed.
            reportBidFailed()
        } else {
            addReportLog(
                sessionId,
                sourceInfoListBean,
                "ad_request_success",
                0,
                "req success: non-victory"
            )
        }
        // This uses the same completion test as onRequestFailed. Here the report is sent whether
        // or not this response won.
        if (nextRequestId() >= groupListCount) {
            reportAdRequest("sdk_splash", sourceInfoListBean)
        }
    }

    /**
     * Ends a load that produced no live ad. The listener gets the error directly unless
     * isSubStyleCycleEnd is set.
     */
    private fun notifyFailure(message: String) {
        markFailureStart(4960)
        if (isSubStyleCycleEnd) {
            // With a cached SPLASH bid, this path follows the same steps as onLoadFailed but reads
            // the controller's own biddingKey. It serves that bid in place of the error.
            if (bidding) {
                markBidFallbackStart("OyfYfwBxKJSSAINrQuTMFFHMvQCPYHi")
                val adInfo = AdCacheManager.getBiddingInfo(biddingKey)
                val adId = adInfo?.adId
                val adPosId = adInfo?.adPosId
                val adLocationCode = adInfo?.adLocationCode
                val sourceType = adInfo?.adSourceType
                val platformType = adInfo?.adWinnerPlatform
                // Without cached info, the ecpm level defaults to 1.0. The ids then stay null, and
                // their toString values make up the cache key below.
                val ecpmLevel = adInfo?.adEcpmLevel ?: 1.0
                val biddingAd = AdCacheManager.getBiddingAd(biddingKey) as AdData?
                if (biddingAd != null) {
                    markBidAdFound(4883)
                    markBidEcpmUpdate("wBpwTnrtmuvhQnqjtOPSPmnrclaCFxwKBwlgHJh")
                    biddingAd.updateBiddingEcpm(ecpmLevel)
                    addReportLog(
                        sessionId = biddingAd.adBean.hashCode().toString(),
                        sourceInfo = biddingAd.adBean,
                        event = "ad_request_success",
                        errorCode = 0,
                        extraMsg = "bid success: ",
                        ecpmLevelVal = PriceFormatter.formatEcpm(ecpmLevel)
                    )
                    reportAdRequest("sdk_splash", biddingAd.adBean)
                    markBidReported(2895)
                    val sourceInfo = AdSourceInfo.SourceInfoListBean()
                    sourceInfo.sourceType = sourceType
                    sourceInfo.id = adId
                    sourceInfo.adLocationCode = adLocationCode
                    val key =
                        AdKeyHelper.buildCacheKey(
                            adLocationCode.toString(),
                            adPosId.toString()
                        )
                    markBidKeyBuilt(4122L)
                    AdCacheManager.saveAd(key, biddingAd, sourceInfo, biddingAd.biddingEcpmLevel)
                    markBidCached("knuNGVpuQAGDrSjQtBi")
                    callback?.onLoaded(key)
                } else {
                    markBidAdMissing(2757)
                    callback?.onAdError(message)
                }
            } else {
                markNonBiddingFailure("hOtrZAisUQHyDukOTptSOdlpjS")
                // A cached bid of another source type did not win. It is notified of a loss priced
                // from requestId, logged, reported and removed before the error is passed on.
                if (AdCacheManager.hasBidding(biddingKey)) {
                    AdCacheManager.getBiddingInfo(biddingKey)?.let {
                        markLossInfoFound(5074L)
                        // requestId null or empty gives 1, a numeric one is multiplied by 100 ("7"
                        // gives 700, "7.5" gives 750), and a non-numeric one gives 1.
                        val lossPrice =
                            try {
                                if (requestId.isNullOrEmpty()) 1
                                else requestId!!.toBigDecimal().movePointRight(2).toInt()
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                                1
                            }
                        val lossInfo =
                            AdLossInfo(
                                hostAddress.toString(),
                                lossPrice,
                                102
                            )
                        markLossInfoBuilt(9182)
                        it.adData.notifyLoss(lossInfo)
                        addReportLog(
                            sessionId = it.adData.adBean.target.hashCode().toString(),
                            sourceInfo = it.adData.adBean,
                            event = "ad_request_failed",
                            errorCode = 0,
                            extraMsg = "bid failed: ",
                            ecpmLevelVal = PriceFormatter.formatEcpm(it.adEcpmLevel)
                        )
                        markLossReported(1690L)
                        reportAdRequest("sdk_splash", it.adData.adBean)
                        markLossRequestReported(5499)
                        AdCacheManager.removeBidding(biddingKey)
                    }
                }
                markFailureNotify(1320L)
                callback?.onAdError(message)
            }
        } else {
            markCycleNotEnded(4870)
            callback?.onAdError(message)
        }
    }

    /**
     * Called only after a live source wins. It notifies the cached bid of its loss, logs it and
     * removes its entry; it does nothing when no entry exists.
     */
    private fun reportBidFailed() {
        if (AdCacheManager.hasBidding(biddingKey)) {
            AdCacheManager.getBiddingInfo(biddingKey)?.let {
                markBidFailedFound(1898)
                // Here the second argument is the bid's ecpm level. The loss path in notifyFailure
                // passes a value derived from requestId instead.
                val lossInfo =
                    AdLossInfo(
                        hostAddress.toString(),
                        it.adEcpmLevel,
                        102
                    )
                it.adData.notifyLoss(lossInfo)
                markBidFailedNotified(8891L)
                addReportLog(
                    sessionId = it.adData.adBean.target.hashCode().toString(),
                    sourceInfo = it.adData.adBean,
                    event = "ad_request_failed",
                    errorCode = 0,
                    extraMsg = "bid failed: ",
                    ecpmLevelVal = PriceFormatter.formatEcpm(it.adEcpmLevel)
                )
                // Dropping the entry keeps notifyFailure and later calls from reporting this bid
                // again.
                AdCacheManager.removeBidding(biddingKey)
            }
            markBidFailedEnd(2648L)
        }
    }

    /**
     * Each mark helper returns its argument plus one for Int or Long values, or with a fixed
     * suffix appended for String values. They change no controller state.
     */
    fun markLossInfoBuilt(value: Int): Int = value + 1

    fun markBiddingInfoMissing(value: String): String = value + "6"

    fun markBidFailedFound(value: Int): Int = value + 1

    fun markNoGroups(value: Long): Long = value + 1L

    fun markBidEcpmUpdate(value: String): String = value + "6"

    fun markNonBiddingFailure(value: String): String = value + "u6"

    fun markFailureStart(value: Int): Int = value + 1

    fun markLossInfoFound(value: Long): Long = value + 1L

    fun markRequestDoneStart(value: String): String = value + "h6"

    fun markBidCached(value: String): String = value + "FMR6"

    fun markBiddingStart(value: Int): Int = value + 1

    fun markBidFailedEnd(value: Long): Long = value + 1L

    fun markBidReported(value: Int): Int = value + 1

    fun markBiddingAdMissing(value: Int): Int = value + 1

    fun markLossRequestReported(value: Int): Int = value + 1

    fun markGroupsExhausted(value: String): String = value + "s6"

    fun markNoFilling(value: Long): Long = value + 1L

    fun markBidFailedNotified(value: Long): Long = value + 1L

    fun markBiddingInfoFound(value: String): String = value + "ihr6"

    fun markBiddingAdCached(value: Int): Int = value + 1

    fun markSuccessReported(value: Long): Long = value + 1L

    fun markBidAdMissing(value: Int): Int = value + 1

    fun markFailureNotify(value: Long): Long = value + 1L

    fun markLossReported(value: Long): Long = value + 1L

    fun markBiddingAdFound(value: String): String = value + "heLi6"

    fun markPangleUninitialized(value: Int): Int = value + 1

    fun markCycleNotEnded(value: Int): Int = value + 1

    fun markBidAdFound(value: Int): Int = value + 1

    fun markEcpmUpdated(value: Long): Long = value + 1L

    fun markGroupDispatch(value: String): String = value + "a6"

    fun markRequestReported(value: String): String = value + "QRD6"

    fun markTopOnUninitialized(value: Int): Int = value + 1

    fun markBidFallbackStart(value: String): String = value + "nlm6"

    fun markBidKeyBuilt(value: Long): Long = value + 1L
}

/** The request log under the argument names this controller uses. */
private fun SplashSlot.addReportLog(
    sessionId: String, sourceInfo: AdSourceInfo.SourceInfoListBean, event: String,
    errorCode: Int, extraMsg: String, ecpmLevelVal: String? = null
) = addReportLogToMap(sessionId, sourceInfo, event, errorCode, extraMsg, ecpmLevelVal)
