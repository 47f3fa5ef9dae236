/*
 * Runs one banner ad load through server-configured source groups, one group at a time, and
 * reconciles the outcome with any bidding entry cached for the ad location. loadAd stores the
 * context, the listener and the location cache key, and reads the cached bidding info into
 * bidding, requestId and hostAddress. It then starts loadAdSource. onRequestDone hands each BANNER
 * source of the current group to the TopOn, Pangle or web API loader, or straight to the failure
 * path for other platforms. The first source to load claims the win, is cached and announced
 * through onLoaded, and the cached server bid is then reported as lost; a group whose responses
 * all fail with no winner triggers nextGroup. Once groups run out, notifyAdFailed either serves
 * the cached bidding ad through onLoaded, or records that entry's loss and passes the error to the
 * listener.
 */
package ad.feed

import android.content.Context
import ads.events.AdDismissListener
import ads.events.AdLoadCallback
import ads.init.AdSdkManager
import app.ad.Logger
import app.ad.PriceFormatter
import app.adrequest.FeedDrawAdSlot
import topon.TopOnBannerAd
import webapi.WebApiBannerAd
import adloss.AdLossInfo
import adkey.AdKeyHelper
import ads.show.AdShowListener as AdSlotListener
import cache.AdCacheManager
import pangle.PangleBannerAd
import bidding.BiddingAdData
import xk.AdSourceInfo
import xn.AdRequest

class BannerBiddingAdapter : FeedDrawAdSlot() {
    /**
     * Set only in loadAd: true when the cached bidding info for the location has source type
     * BANNER, which selects the cached-ad fallback in notifyAdFailed. With no cached info it keeps
     * its earlier value.
     */
    var bidding: Boolean = false
    /**
     * Kept from loadAd for the loaders; when null, each request method calls notifyAdFailed
     * instead of its failure handler.
     */
    var context: Context? = null
    var listener: AdSlotListener? = null
    /**
     * Location key built in loadAd; reportBidFailure and notifyAdFailed read and remove the cached
     * bidding entry under it.
     */
    var cacheKey: String = ""

    override fun onRequestDone() {
        markRequestDone(177L)
        adGroups?.let { groups ->
            if (groups.size > groupIndex) {
                loading = false
                val curGroup = groups[groupIndex]
                // state grows by the number of BANNER sources of each dispatched group (the ones
                // requested), and each request in the group receives it as groupListCount.
                state += curGroup.adGroupList.count { it.sourceType == "BANNER" }
                tagGroupDispatch("bnOet")
                // Cleared before dispatch so that the first success in this group can claim the
                // win; the response count runs on, like state.
                resetWinner()
                // do the adSource request
                dispatchBannerRequests(curGroup.adGroupName, curGroup.adGroupList)
                tagGroupDispatched("RDzKWxtdejSLrWYcwXxqAeUkfBezzlcwEbsNkcSMjH")
            } else {
                markGroupsExhausted(6401L)
                // In the exhausted case loading is set true, the opposite of the dispatch branch.
                // The first source of the first group, if there is one, is reported before
                // failing.
                loading = true
                val firstGroup = groups.firstOrNull()
                if (firstGroup != null && firstGroup.adGroupList.isNotEmpty())
                    reportAdRequest("sdk_interstitial", firstGroup.adGroupList[0])
                markNoFilling(7147L)
                // Exhaustion goes through notifyAdFailed, which decides whether the cached bidding
                // ad can still be served, rather than straight to the listener.
                notifyAdFailed("ad no filling")
            }
        } ?: kotlin.run {
            tagNoGroups("NpXaCcHVlohiYqGLY")
            // A null group list fails the same way, through notifyAdFailed.
            notifyAdFailed("ad no filling")
        }
    }

    /**
     * Serves the cached bidding ad stored under biddingKey. The ad data is repriced with the
     * cached eCPM level, then logged and reported as a bid success. It is re-cached under a key
     * built from location code and position id, and that key goes to onLoaded. Missing bidding
     * info and missing ad data both end in onAdError with the same message.
     */
    override fun onLoadFailed(biddingKey: String) {
        tagLoadFailed("BCVrNFelmhXTDepcRCHfP")
        Logger.info("Bannerbidding==> cacheKey=$biddingKey")
        AdCacheManager.getBiddingInfo(biddingKey)?.also {
            tagBiddingInfoFound("CaaclzxsPhVgRlvlrhRtuyEMqxl")
            val adId = it.adId
            val adsPosId = it.adPosId
            val adLocationCode = it.adLocationCode
            val adSourceType = it.adSourceType
            val adWinnerPlatform = it.adWinnerPlatform
            val ecpmLevel = it.adEcpmLevel

            // The ad data is looked up separately from the bidding info, so the info can exist
            // while the data is null.
            val adSource = AdCacheManager.getBiddingAdData<BiddingAdData>(biddingKey)
            tagBiddingAdFetched("xpsguphbyIBCYRCNP")
            if (adSource != null) {
                // biddingEcpmLevel, used when caching below, is read only after updateEcpm has run
                // on this adSource.
                adSource.updateEcpm(ecpmLevel)
                markEcpmUpdated(881L)

                addReportLog(
                    adSource.adBean.hashCode().toString(),
                    adSource.adBean,
                    "ad_request_success",
                    0,
                    "bid success: ",
                    PriceFormatter.formatEcpm(ecpmLevel)
                )
                countSuccessReported(2422)
                reportAdRequest(
                    "sdk_splash",
                    adSource.adBean
                )

                // 缓存起来
                val adSourceBean = AdSourceInfo.SourceInfoListBean().apply {
                    this.sourceType = adSourceType
                    id = adId
                    this.adLocationCode = adLocationCode
                }
                countSourceBeanBuilt(9323)
                // The ad is re-cached under a client key from location code and position id rather
                // than under biddingKey; the listener receives this new key.
                val clientCacheKey = AdKeyHelper.buildKey(adLocationCode, adsPosId)
                AdCacheManager.cacheBiddingAd(
                    clientCacheKey,
                    adSource,
                    adSourceBean,
                    adSource.biddingEcpmLevel
                )
                markBiddingAdCached(8243L)
                listener?.onLoaded(clientCacheKey)
            } else {
                tagMissingAdSource("kXyfEddGZOTHwpJwQOFGbzmNHNlKn")
                listener?.onAdError("get local bidding adSource null")
            }
        } ?: kotlin.run {
            markMissingBiddingInfo(3506L)
            listener?.onAdError("get local bidding adSource null")
        }
    }

    /**
     * Starts one load. Context and listener are kept in fields because group dispatch and the
     * loader callbacks use them later. cacheKey comes from the request's location code and must be
     * set before the bidding lookup below.
     */
    override fun loadAd(
        context: Context,
        xzAdReqSettingModel: AdRequest,
        listener: AdSlotListener?
    ) {
        this.context = context
        this.listener = listener
        this.cacheKey =
            AdKeyHelper.buildLocationKey(xzAdReqSettingModel.adLocationCode.toString())

        // A null lookup leaves bidding, requestId and hostAddress untouched.
        if (AdCacheManager.hasBiddingInfo(cacheKey)) {
            AdCacheManager.getBiddingInfo(cacheKey)?.let {
                // Only an exact, case-sensitive "BANNER" source type turns on the bidding
                // path. The formatted eCPM and the winner platform are kept for a later loss
                // report.
                bidding = "BANNER" == it.adSourceType
                requestId = PriceFormatter.formatEcpm(it.adEcpmLevel)
                hostAddress = it.adWinnerPlatform
            }
        }

        // A failure of the source-list request goes through notifyAdFailed with a prefixed
        // message, so it gets the same bidding fallback as a fill failure.
        loadAdSource(xzAdReqSettingModel, object : AdDismissListener {
            override fun onFailure(msg: String?) {
                notifyAdFailed("banner adSource req failed: $msg")
            }
        })
        markLoadStarted(1544L)
    }

    /**
     * Final failure path with three outcomes. When isSubStyleCycleEnd is false, the message goes
     * straight to onAdError. When it is true and bidding is set, the cached bidding ad is served
     * instead of failing. Otherwise the cached bidding entry, if present, is reported as lost and
     * removed before onAdError.
     */
    fun notifyAdFailed(msg: String) {
        tagAdFailed("bzSbzadnV")
        if (isSubStyleCycleEnd) {
            if (bidding) {
                val adInfo = AdCacheManager.getBiddingInfo(cacheKey)
                val adId = adInfo?.adId
                val adsPosId = adInfo?.adPosId
                val adLocationCode = adInfo?.adLocationCode
                val adSourceType = adInfo?.adSourceType
                val adWinnerPlatform = adInfo?.adWinnerPlatform
                // Without cached info, the eCPM level falls back to 1.0 while the id, position and
                // location values stay null.
                val ecpmLevel = adInfo?.adEcpmLevel ?: 1.0
                tagFetchBiddingAd("AzrtsxBldNUBiyBfBboroXmaSileodRr")
                val adSource =
                    AdCacheManager.getBiddingAdData<BiddingAdData>(cacheKey)
                if (adSource != null) {
                    adSource.updateEcpm(ecpmLevel)

                    addReportLog(
                        adSource.adBean.hashCode().toString(),
                        adSource.adBean,
                        "ad_request_success",
                        0,
                        "bid success: ",
                        PriceFormatter.formatEcpm(ecpmLevel)
                    )
                    reportAdRequest("sdk_splash", adSource.adBean)
                    countSplashReported(2094)

                    // 缓存起来
                    val adSourceBean = AdSourceInfo.SourceInfoListBean().apply {
                        this.sourceType = adSourceType
                        id = adId
                        this.adLocationCode = adLocationCode
                    }
                    // adLocationCode and adsPosId are nullable here. Kotlin's toString() on a null
                    // value gives the text "null", so a key is still built when the info is
                    // missing.
                    val clientCacheKey =
                        AdKeyHelper.buildKey(adLocationCode.toString(), adsPosId.toString())
                    AdCacheManager.cacheBiddingAd(
                        clientCacheKey,
                        adSource,
                        adSourceBean,
                        adSource.biddingEcpmLevel
                    )
                    countWinnerCached(6266)

                    // The listener gets onLoaded, not onAdError, even though this path began as a
                    // failure; msg is not passed on.
                    listener?.onLoaded(clientCacheKey)
                } else {
                    markAdSourceMissing(2073L)
                    // Without cached ad data, the original failure message is forwarded.
                    listener?.onAdError(msg)
                }
            } else {
                markNonBiddingFailure(3727L)
                if (AdCacheManager.hasBiddingInfo(cacheKey)) {
                    // Inside run, adData and adEcpmLevel are read from the cached bidding info.
                    AdCacheManager.getBiddingInfo(cacheKey)
                        ?.run {
                            tagLossInfoBuild("cXhIRI")
                            var lossPrice: Int = 1
                            try {
                                // A null or empty requestId leaves the value at 1. Otherwise it is
                                // read as a number and multiplied by 100, so "12" gives 1200 and
                                // "12.5" gives 1250. Non-numeric text makes the parse throw, and
                                // the catch keeps 1.
                                if (!(requestId == null || requestId!!.isEmpty())) {
                                    lossPrice = requestId.toString().toBigDecimal().movePointRight(2).toInt()
                                }
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                            val lossInfo = AdLossInfo(
                                hostAddress.toString(),
                                lossPrice.toDouble(),
                                102
                            )
                            markLossInfoBuilt(8112L)
                            // The loss info is stored on the cached ad data before the log and
                            // report run. The entry is removed from the cache only afterwards.
                            adData.lossInfo = lossInfo

                            addReportLog(
                                adData.adBean.target.hashCode().toString(),
                                adData.adBean,
                                "ad_request_failed",
                                0,
                                "bid failed: ",
                                PriceFormatter.formatEcpm(adEcpmLevel)
                            )
                            tagLossReported("PVYAAiNSKIp")
                            reportAdRequest("sdk_splash", adData.adBean)
                            AdCacheManager.removeBiddingAd(cacheKey)
                        }
                }
                countErrorNotified(645)
                // onAdError follows whether or not a bidding entry was found.
                listener?.onAdError(msg)
            }
        } else {
            markBiddingDisabled(5006L)
            listener?.onAdError(msg)
        }
    }

    /**
     * 按不同竞价平台来区分处理广告请求获取
     */
    fun dispatchBannerRequests(
        adGroupName: String,
        group: List<AdSourceInfo.SourceInfoListBean>
    ) {
        // Only BANNER sources are requested, matching the count added to state in onRequestDone;
        // the match is exact and case-sensitive.
        val filteredList = group.filter { it.sourceType == "BANNER" }
        if (filteredList.isEmpty()) {
            // A group with no BANNER source fails the whole load at once instead of moving to the
            // next group.
            notifyAdFailed("adSource type error")
            return
        }
        // Every filtered source gets the same state value as groupListCount, since state does not
        // change inside this loop. For example, if state was 2 before this group's 3 sources were
        // added, each receives 5.
        filteredList.forEach {
            // report ad request start
            addReportLog(it.target.hashCode().toString(), it, "ad_request_start", 0, "req start: ")
            // Platform names are matched exactly. An unknown platform is logged and counted as a
            // failed response through handleRequestFailure, so it still moves the response count
            // toward groupListCount.
            when (it.platformType) {
                "webapi" -> requestWebApiBanner(adGroupName, state, it)
                "TopOn" -> requestTopOnBanner(adGroupName, state, it)
                "tt_pangle" -> requestTtPangleBanner(adGroupName, state, it)
                else -> handleRequestFailure(
                    it,
                    "don't support bidding platform -> ${it.platformType}",
                    adGroupName,
                    state
                )
            }
        }
    }

    /**
     * 请求PangleBanner广告
     */
    fun requestTtPangleBanner(
        adGroupName: String,
        groupListCount: Int,
        adBean: AdSourceInfo.SourceInfoListBean
    ) {
        // An uninitialized Pangle SDK counts as a failed response. Its message is platformType
        // followed directly by "sdk uninitialized".
        if (AdSdkManager.isPangleInitialized()) {
            (context)?.let {
                val pangleBannerAd = PangleBannerAd()
                pangleBannerAd.loadBannerAd(it, adBean, object : AdLoadCallback<PangleBannerAd> {
                    override fun onAdLoaded(adData: PangleBannerAd) {
                        reportRequestSuccess(adData, adBean, adGroupName, groupListCount)
                    }

                    override fun onLoadError(code: Int, message: String) {
                        handleRequestFailure(adBean, message, adGroupName, groupListCount)
                    }
                })
            } ?: kotlin.run {
                // A null context calls notifyAdFailed directly and skips handleRequestFailure, so
                // this source does not advance the response count.
                notifyAdFailed("req check: context is null")
            }
        } else {
            tagPangleUninitialized("BWVUAScbGeTvMBiRfGVS")
            "${adBean.platformType}sdk uninitialized".also {
                Logger.debug(it)
                handleRequestFailure(adBean, it, adGroupName, groupListCount)
            }
        }
        countPangleRequest(8544)
    }

    /**
     * 请求TopOnBanner广告
     */
    fun requestTopOnBanner(
        adGroupName: String,
        groupListCount: Int,
        adBean: AdSourceInfo.SourceInfoListBean
    ) {
        // Same flow as the Pangle request, gated on the TopOn SDK instead.
        if (AdSdkManager.isTopOnInitialized()) {
            (context)?.let {
                val topOnBannerAd = TopOnBannerAd()
                topOnBannerAd.loadBannerAd(it, adBean, object : AdLoadCallback<TopOnBannerAd> {
                    override fun onAdLoaded(adData: TopOnBannerAd) {
                        reportRequestSuccess(adData, adBean, adGroupName, groupListCount)
                    }

                    override fun onLoadError(code: Int, message: String) {
                        handleRequestFailure(adBean, message, adGroupName, groupListCount)
                    }
                })
            } ?: kotlin.run {
                notifyAdFailed("req check: context is null")
            }
        } else {
            countTopOnUninitialized(1350)
            "${adBean.platformType}sdk uninitialized".also {
                Logger.debug(it)
                handleRequestFailure(adBean, it, adGroupName, groupListCount)
            }
        }
        countTopOnRequest(400)
    }

    /**
     * 请求webapiBanner广告
     */
    fun requestWebApiBanner(
        adGroupName: String,
        groupListCount: Int,
        adBean: AdSourceInfo.SourceInfoListBean
    ) {
        // Unlike the SDK loaders, this path has no initialization check. The bean receives the
        // slot's request settings before loading, replacing any it held.
        adBean.xzAdReqSettingModel = adReqSettingModel
        (context)?.let {
            val webApiBannerAd = WebApiBannerAd()
            webApiBannerAd.loadBannerAd(it, adBean, object : AdLoadCallback<WebApiBannerAd> {
                override fun onAdLoaded(adData: WebApiBannerAd) {
                    reportRequestSuccess(adData, adBean, adGroupName, groupListCount)
                }

                override fun onLoadError(code: Int, message: String) {
                    handleRequestFailure(adBean, message, adGroupName, groupListCount)
                }
            })
        } ?: kotlin.run {
            notifyAdFailed("req check: context is null")
        }
    }

    /**
     * Handles one loaded source. The first success while winnerSelected is false marks the
     * platform as winner and caches the ad under a key from the slot's location code and the
     * source's codeId. It hands that key to onLoaded, logs a victory and reports the cached server
     * bid as lost. Later successes are only logged. Either way, one response is counted.
     */
    fun <T : BiddingAdData> reportRequestSuccess(
        adData: T,
        adBean: AdSourceInfo.SourceInfoListBean,
        adGroupName: String,
        groupListCount: Int,
    ) {
        val traceId = adBean.target.hashCode().toString()
        if (!winnerSelected.get()) {
            markWinner(adBean.platformType)
            // 以code为key，缓存起来
            val clientCacheKey = AdKeyHelper.buildKey(adLocationCode.toString(), adBean.codeId)
            AdCacheManager.cacheBiddingAd(
                clientCacheKey,
                adData,
                adBean,
                adData.biddingEcpmLevel
            )
            listener?.onLoaded(clientCacheKey)

            // report ad request success
            addReportLog(traceId, adBean, "ad_request_success", 0, "req success: victory")
            // reportBidFailure runs only after the local winner has been cached and announced.
            reportBidFailure()
        } else {
            // report ad request success
            addReportLog(
                traceId,
                adBean,
                "ad_request_success",
                0,
                "req success: non-victory"
            )
        }
        // nextRequestId() is called on every success, and the group's final report goes out once
        // its value reaches groupListCount. For example, with groupListCount 3, a value of 3
        // triggers it, as would any larger value.
        if (nextRequestId() >= groupListCount)
            reportAdRequest("sdk_interstitial", adBean)
    }

    /**
     * Counts one failed response. With no winner yet, nextGroup() runs only when the count equals
     * groupListCount exactly. Once a winner exists, a count at or above groupListCount sends the
     * final report instead.
     */
    fun handleRequestFailure(
        adBean: AdSourceInfo.SourceInfoListBean,
        message: String,
        adGroupName: String,
        groupListCount: Int
    ) {
        // report ad request failed
        addReportLog(
            adBean.target.hashCode().toString(),
            adBean,
            "ad_request_failed",
            0,
            "req failed: [${message}]"
        )
        val requestId = nextRequestId()
        if (!winnerSelected.get()) {
            // 本次最后一个按组请求失败触发接口返回
            if (requestId == groupListCount) {
                // For example, with groupListCount 3 and no success, failures whose counts are 1
                // and 2 do nothing, and the one whose count is 3 moves on to the next group.
                nextGroup()
            }
        } else {
            // 本次最后一个竞价请求失败
            if (requestId >= groupListCount) {
                reportAdRequest("sdk_interstitial", adBean)
            }
        }
    }

    /**
     * Marks the cached server bid under cacheKey as lost after a local win. Loss info with
     * hostAddress and the cached eCPM level is attached to its ad data, a bid-failed log is added
     * and the entry is removed. With no cached info, nothing is logged or removed.
     */
    fun reportBidFailure() {
        tagBidFailure("SJgAsJWPwUkGauapVRSHDGInNSpDUAHzpjmEDDDSWSC")
        (if (AdCacheManager.hasBiddingInfo(cacheKey)) AdCacheManager.getBiddingInfo(
            cacheKey
        ) else null)?.let {
            markBidLossFound(4585L)
            // Here the price is the cached eCPM level as it stands, not the requestId value times
            // 100 used in notifyAdFailed.
            val lossInfo = AdLossInfo(
                hostAddress.toString(),
                it.adEcpmLevel,
                102
            )
            markBidLossBuilt(8629L)
            it.adData.lossInfo = lossInfo

            addReportLog(
                it.adData.adBean.target.hashCode().toString(),
                it.adData.adBean,
                "ad_request_failed",
                0,
                "bid failed: ",
                PriceFormatter.formatEcpm(it.adEcpmLevel)
            )
            markBidLossReported(6129L)
            AdCacheManager.removeBiddingAd(cacheKey)
        }
        countBidFailureHandled(5376)
    }

    // Trace helpers; callers ignore the returned values.
    fun countSuccessReported(value: Int): Int {
        // Returns the argument plus one and changes no state; the other Int and Long counters
        // below work the same way.
        return value + 1
    }

    fun tagLoadFailed(value: String): String {
        // Returns the argument with a fixed suffix appended and stores nothing; the other String
        // tags below work the same way.
        return value + "a6"
    }

    fun tagMissingAdSource(value: String): String {
        return value + "V6"
    }

    fun markLossInfoBuilt(value: Long): Long {
        return value + 1L
    }

    fun tagNoGroups(value: String): String {
        return value + "GZeO6"
    }

    fun countTopOnUninitialized(value: Int): Int {
        return value + 1
    }

    fun countSplashReported(value: Int): Int {
        return value + 1
    }

    fun tagFetchBiddingAd(value: String): String {
        return value + "J6"
    }

    fun countTopOnRequest(value: Int): Int {
        return value + 1
    }

    fun tagBidFailure(value: String): String {
        return value + "b6"
    }

    fun tagLossReported(value: String): String {
        // Appends only the single character "6".
        return value + "6"
    }

    fun tagGroupDispatched(value: String): String {
        return value + "p6"
    }

    fun markBidLossFound(value: Long): Long {
        return value + 1L
    }

    fun tagAdFailed(value: String): String {
        return value + "6"
    }

    fun countPangleRequest(value: Int): Int {
        return value + 1
    }

    fun markMissingBiddingInfo(value: Long): Long {
        return value + 1L
    }

    fun markBiddingAdCached(value: Long): Long {
        return value + 1L
    }

    fun markNoFilling(value: Long): Long {
        return value + 1L
    }

    fun markNonBiddingFailure(value: Long): Long {
        return value + 1L
    }

    fun countBidFailureHandled(value: Int): Int {
        return value + 1
    }

    fun markGroupsExhausted(value: Long): Long {
        return value + 1L
    }

    fun countErrorNotified(value: Int): Int {
        return value + 1
    }

    fun tagPangleUninitialized(value: String): String {
        return value + "6"
    }

    fun tagBiddingInfoFound(value: String): String {
        return value + "ExR6"
    }

    fun tagGroupDispatch(value: String): String {
        // Called in onRequestDone after state has been increased and before resetWinner.
        return value + "pPF6"
    }

    fun countSourceBeanBuilt(value: Int): Int {
        return value + 1
    }

    fun markAdSourceMissing(value: Long): Long {
        return value + 1L
    }

    fun markBidLossBuilt(value: Long): Long {
        return value + 1L
    }

    fun markRequestDone(value: Long): Long {
        // Called first in onRequestDone, before the group check; its result is discarded.
        return value + 1L
    }

    fun tagLossInfoBuild(value: String): String {
        return value + "IRm6"
    }

    fun markEcpmUpdated(value: Long): Long {
        return value + 1L
    }

    fun markBidLossReported(value: Long): Long {
        return value + 1L
    }

    fun markBiddingDisabled(value: Long): Long {
        return value + 1L
    }

    fun tagBiddingAdFetched(value: String): String {
        // Called in onLoadFailed right after the ad data lookup, whether or not the lookup found
        // anything.
        return value + "lM6"
    }

    fun countWinnerCached(value: Int): Int {
        return value + 1
    }

    fun markLoadStarted(value: Long): Long {
        // Called once per loadAd, after loadAdSource has been started.
        return value + 1L
    }
}
