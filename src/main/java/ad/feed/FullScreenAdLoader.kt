/*
 * Loads one full-screen video ad for an ad location by walking the configured ad groups one at a
 * time, and falls back to a bidding winner cached earlier. loadAd stores the context, listener and
 * cache key, then asks for the source list. onRequestDone loads the current group and sends each
 * full-screen source to the Pangle, TopOn or web API loader. Every callback counts one response
 * against the threshold in state: the first success is cached and handed to the listener, and a
 * group with no success moves on. loadAd must run first, because the loaders need the stored
 * context.
 */
package ad.feed

import sa.FullScreenAd as BaseAdData
import adkey.AdKeyHelper
import android.content.Context
import adloss.AdLossInfo
import cache.AdCacheManager
import ads.events.AdDismissListener
import ads.events.AdLoadCallback
import custom.CustomAdCache
import fullscreen.FullScreenVideoListener
import pangle.PangleAdData
import xn.AdRequest
import ads.init.AdSdkManager
import app.adrequest.FullScreenVideoSlot
import xk.AdSourceInfo.SourceInfoListBean
import topon.TopOnAdData
import app.ad.Logger
import app.ad.PriceFormatter
import webapi.WebApiAdData

/**
 * Extends FullScreenVideoSlot, whose members adGroups, groupIndex, state, winnerSelected,
 * requestId and hostAddress carry the request state that the methods below share.
 */
class FullScreenAdLoader : FullScreenVideoSlot() {
    
    /** 是否是全屏视频 */
    private var isFullScreenVideo = false
    /** 广告结果回调 */
    private var listener: FullScreenVideoListener? = null
    /** 加载广告需要的Context注册 */
    private var context: Context? = null

    /** 当前广告位的缓存key */
    private var adKey = ""

    /**
     * Called with groupIndex pointing at the group to load next. Past the last group it ends the
     * request through handleAdResult, so the cached winner, if any, decides the outcome.
     */
    override fun onRequestDone() {
        markRequestDoneStart(1338L)
        if (adGroups == null || adGroups!!.size <= groupIndex) {
            if (adGroups != null) {
                loading = true
                //全部广告组已请求完毕，上报全屏视频请求结果
                val firstGroup = adGroups!!.firstOrNull()
                // The overall report uses the first source of the first group, and it is skipped
                // when that group is empty.
                if (firstGroup != null && firstGroup.adGroupList.isNotEmpty()) {
                    reportAdRequest("sdk_full_screen_video", firstGroup.adGroupList[0])
                }
            }
            // Also reached when adGroups is null, meaning no groups came back at all.
            handleAdResult("ad no filling")
        } else {
            // loading is false while a group is being requested and true once every group is
            // exhausted.
            loading = false
            val adGroupBean = adGroups!![groupIndex]
            // The state value is the running total of FULL_SCREEN_VIDEO sources (the ones requested)
            // across every group requested so far, and it is the completion threshold handed to
            // each load. Groups of 3 and then 2 give thresholds 3 and then 5, so a group counts as
            // finished once nextRequestId() reaches that total.
            state += adGroupBean.adGroupList.count { it.sourceType == "FULL_SCREEN_VIDEO" }
            // Loops over every group, not only the current one, and caches the first CUSTOM_URL
            // source of each group under its location code; later CUSTOM_URL sources in the same
            // group are ignored. This repeats each time a new group is loaded.
            adGroups?.forEach {
                //加载之前缓存(url)可能出现的自渲染广告
                it.adGroupList.filter { b -> b.sourceType == "CUSTOM_URL" }
                    .forEachIndexed { index, adSourceInfoListBean ->
                        if (index == 0) {
                            //每个广告位缓存一个
                            CustomAdCache.cacheCustomUrl(adSourceInfoListBean.adLocationCode, adSourceInfoListBean)
                        }
                    }
            }
            // resetWinner runs before any source of this group is requested, so it comes before
            // every callback that reads winnerSelected for the group.
            resetWinner()
            loadAdGroups(adGroupBean.adGroupName, adGroupBean.adGroupList)
        }
        markRequestDoneEnd(6539)
    }

    /**
     * Delivers the bidding winner cached under biddingKey. Its price is applied, it is cached
     * again under a key built from its location code and ad position id, and that new key goes to
     * onLoaded. A missing bidding record and a missing ad both give the same error.
     */
    override fun onLoadFailed(biddingKey: String) {
        markLoadFailedStart(3021)
        //从竞价缓存中取出广告并回调
        val biddingWin = AdCacheManager.getBiddingInfo(biddingKey)
        if (biddingWin != null) {
            val adId = biddingWin.adId
            val adcodeId = biddingWin.adPosId
            val adLocationCode = biddingWin.adLocationCode
            val adSourceType = biddingWin.adSourceType
            val adWinnerPlatform = biddingWin.adWinnerPlatform
            val price = biddingWin.adEcpmLevel
            val ad = AdCacheManager.getBiddingSource(biddingKey) as BaseAdData?
            if (ad != null) {
                ad.ecpmLevelUpdate(price)
                //打印竞胜日志
                addReportLog(
                    ad.adBean.hashCode().toString(), ad.adBean,
                    "ad_request_success", 0, msg = "bid success: ", realEcpm = PriceFormatter.formatPrice(price)
                )
                reportAdRequest("sdk_splash", ad.adBean)
                val source = SourceInfoListBean()
                source.sourceType = adSourceType
                source.id = adId
                source.adLocationCode = adLocationCode
                val cacheKey = AdKeyHelper.generateKey(adLocationCode, adcodeId)
                // The listener receives cacheKey, not biddingKey, so it must read the ad back
                // under the regenerated key.
                AdCacheManager.cacheAdSource(cacheKey, ad, source, ad.biddingEcpmLevel)

                listener?.onLoaded(cacheKey)
            } else {
                listener?.onAdError("get local bidding adSource null")
            }
        } else {
            listener?.onAdError("get local bidding adSource null")
        }
        markLoadFailedEnd(7623)
    }

    //获取广告
    override fun loadAd(
        context: Context,
        xzAdReqSettingModel: AdRequest, fullScreenListener: FullScreenVideoListener?
    ) {
        // context and listener are replaced on every call, so a later loadAd redirects the
        // callbacks of any request still in flight.
        this.context = context
        listener = fullScreenListener
        // adKey is the key that every cache lookup in handleAdResult and reportBidFailure uses.
        adKey = AdKeyHelper.resolveKey(xzAdReqSettingModel.adLocationCode.toString())
        //获取信息缓存
        if (AdCacheManager.containsAd(adKey)) {
            //如果有胜者广告
            val biddingWin = AdCacheManager.getBiddingInfo(adKey)
            if (biddingWin != null) {
                // Updated only when a cached winner exists; handleAdResult reads it to decide
                // whether that winner is delivered instead of an error.
                isFullScreenVideo = "FULL_SCREEN_VIDEO" == biddingWin.adSourceType
                //设置之前的价格
                requestId = PriceFormatter.formatPrice(biddingWin.adEcpmLevel)
                //设置之前的平台
                hostAddress = biddingWin.adWinnerPlatform
            }
        }
        // onFailure is used here as the failure path of the request.
        loadAdSource(xzAdReqSettingModel, object : AdDismissListener {
            override fun onFailure(message: String?) {
                //广告请求失败回调
                handleAdResult("full screen req failed: $message")
            }
        })
        markLoadAdEnd(9546)
    }

    /**
     * Final step for a request that produced no new ad. If isSubStyleCycleEnd holds and the cached
     * winner is full-screen, that winner is delivered as in onLoadFailed. If the cached winner is
     * of another type, it is reported lost and removed before the error is sent. Otherwise only
     * the error is passed on.
     */
    private fun handleAdResult(message: String) {
        tagResultStart("XxghLDQmnBHPPbdinvWutPDdbGszIVqCxfxvvLSTIacD")
        if (isSubStyleCycleEnd) {
            if (isFullScreenVideo) {
                markBidWinStart(6120L)
                //缓存的胜者为全屏视频时，直接使用缓存的广告
                val biddingWin = AdCacheManager.getBiddingInfo(adKey)
                val adId = biddingWin?.adId
                val adcodeId = biddingWin?.adPosId
                val adLocationCode = biddingWin?.adLocationCode
                val adSourceType = biddingWin?.adSourceType
                val adWinnerPlatform = biddingWin?.adWinnerPlatform
                // With no bidding record the price falls back to 1.0 and the key parts stay null;
                // toString() then turns them into the text "null" for generateKey.
                val price = biddingWin?.adEcpmLevel ?: 1.0
                val ad = AdCacheManager.getBiddingSource(adKey) as BaseAdData?
                if (ad != null) {
                    ad.ecpmLevelUpdate(price)
                    //打印竞胜日志
                    addReportLog(
                        ad.adBean.hashCode().toString(), ad.adBean,
                        "ad_request_success", 0, msg = "bid success: ", realEcpm = PriceFormatter.formatPrice(price)
                    )
                    reportAdRequest("sdk_splash", ad.adBean)
                    val source = SourceInfoListBean()
                    source.sourceType = adSourceType
                    source.id = adId
                    source.adLocationCode = adLocationCode
                    val cacheKey =
                        AdKeyHelper.generateKey(adLocationCode.toString(), adcodeId.toString())
                    AdCacheManager.cacheAdSource(cacheKey, ad, source, ad.biddingEcpmLevel)

                    listener?.onLoaded(cacheKey)
                } else {
                    // When no cached ad is found, the caller's message becomes the error.
                    listener?.onAdError(message)
                }
                markBidWinEnd(1268L)
            } else {
                tagBidLossStart("HwZYKSDtwbv")
                //上报缓存胜者竞败，并回调错误
                if (AdCacheManager.containsAd(adKey)) {
                    val biddingWin = AdCacheManager.getBiddingInfo(adKey)
                    if (biddingWin != null) {
                        // A price of 1 is kept when requestId is empty or not a number, because
                        // NumberFormatException is caught. A requestId of "12.5" gives 1250.
                        var price = 1
                        try {
                            if (!requestId.isNullOrEmpty()) {
                                // toInt drops the fraction, so "12.345" gives 1234.
                                price = requestId!!.toBigDecimal().movePointRight(2).toInt()
                            }
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                        // The loss is reported with hostAddress as set in loadAd, the price above
                        // as a Double (for example 1250.0) and the fixed code 102.
                        val biddingParams =
                            AdLossInfo(hostAddress.toString(), price.toDouble(), 102)
                        //上报竞败
                        biddingWin.adData.reportLoss(biddingParams)
                        addReportLog(
                            biddingWin.adData.adBean.target.hashCode().toString(), biddingWin.adData.adBean,
                            "ad_request_failed", 0, msg = "bid failed: ", realEcpm = PriceFormatter.formatPrice(biddingWin.adEcpmLevel)
                        )
                        reportAdRequest("sdk_splash", biddingWin.adData.adBean)
                        //移除已上报完成的缓存
                        AdCacheManager.removeBidding(adKey)
                    }
                }
                //请求失败，回调广告出错
                listener?.onAdError(message)
                markBidLossEnd(2680)
            }
        } else {
            listener?.onAdError(message)
        }
        markResultEnd(7543L)
    }

    /**
     * Loads one Pangle source. Both callbacks feed the shared response count through
     * reportRequestFailure or handleLoadSuccess. An uninitialized SDK counts as a failed response
     * with code 0, so the group can still complete.
     */
    private fun loadPangleAd(
        adGroupName: String,
        groupListCount: Int,
        adBean: SourceInfoListBean
    ) {
        if (AdSdkManager.isPangleInitialized()) {
            val result = context?.run {
                PangleAdData().loadFullScreenVideoAd(this, adBean, object: AdLoadCallback<PangleAdData> {
                    override fun onLoadError(code: Int, message: String) {
                        reportRequestFailure(adBean, code, message, adGroupName, groupListCount)
                    }

                    override fun onAdLoaded(adData: PangleAdData) {
                        handleLoadSuccess(adData, adBean, adGroupName, groupListCount)
                    }
                })
            }
            // A null context makes result null. The whole request then ends at once through
            // handleAdResult instead of counting as one failed response.
            if (result == null) {
                handleAdResult("ad check: context = null")
            }
            tagPangleLoad("fHX")
        } else {
            markPangleUninitStart(375L)
            val message: String = adBean.platformType + "sdk uninitialized"
            Logger.debug(message)
            reportRequestFailure(adBean, 0, message, adGroupName, groupListCount)
            markPangleUninitEnd(3171L)
        }
    }

    /**
     * Same flow as loadPangleAd, gated on the TopOn SDK being initialized.
     */
    private fun loadTopOnAd(
        adGroupName: String,
        groupListCount: Int,
        adBean: SourceInfoListBean
    ) {
        if (AdSdkManager.isTopOnInitialized()) {
            val result = context?.run {
                TopOnAdData().loadFullScreenVideoAd(this, adBean, object: AdLoadCallback<TopOnAdData> {
                    override fun onLoadError(code: Int, message: String) {
                        reportRequestFailure(adBean, code, message, adGroupName, groupListCount)
                    }

                    override fun onAdLoaded(adData: TopOnAdData) {
                        handleLoadSuccess(adData, adBean, adGroupName, groupListCount)
                    }
                })
            }
            if (result == null) {
                handleAdResult("ad check: context =null")
            }
            markTopOnLoad(6450L)
        } else {
            markTopOnUninitStart(2284)
            // The platform type is joined directly to the text, so a TopOn source gives "TopOnsdk
            // uninitialized".
            val message: String = adBean.platformType + "sdk uninitialized"
            Logger.debug(message)
            markTopOnUninitLogged(1175)
            reportRequestFailure(adBean, 0, message, adGroupName, groupListCount)
            markTopOnUninitEnd(3858L)
        }
    }

    /**
     * Unlike the two SDK loaders, this one has no initialization check. The request settings are
     * attached to the source bean before the load call.
     */
    private fun loadWebApiAd(
        adGroupName: String,
        groupListCount: Int,
        adBean: SourceInfoListBean
    ) {
        adBean.xzAdReqSettingModel = adReqSettingModel
        context?.run {
            WebApiAdData().loadFullScreenVideoAd(this, adBean, object: AdLoadCallback<WebApiAdData> {
                override fun onLoadError(code: Int, message: String) {
                    reportRequestFailure(adBean, code, message, adGroupName, groupListCount)
                }

                override fun onAdLoaded(adData: WebApiAdData) {
                    handleLoadSuccess(adData, adBean, adGroupName, groupListCount)
                }
            })
        } ?: handleAdResult("ad check: context = null")
    }
    /**
     * Starts a load for each full-screen source of the group in turn. Each load receives state as
     * the response count at which the group is complete.
     */
    private fun loadAdGroups(
        adGroupName: String, adList: List<SourceInfoListBean>
    ) {
        // 只保留全屏视频类型的广告源
        val filterFullVideoAdList =
            adList.filter {it.sourceType == "FULL_SCREEN_VIDEO"}
        // A group without full-screen sources ends the whole request here instead of moving to the
        // next group.
        if (filterFullVideoAdList.isEmpty()) {
            handleAdResult("adSource type error")
            return
        }
        filterFullVideoAdList.forEach{ adBean ->
            when (adBean.sourceType) {
                "FULL_SCREEN_VIDEO" -> {
                    // Logged for each source before its load call, keyed by the hash of the
                    // source's target.
                    addReportLog(adBean.target.hashCode().toString(),
                        adBean, "ad_request_start", 0,
                        msg = "req start: "
                    )
                    //按平台加载广告
                    when (adBean.platformType) {
                        "tt_pangle" -> loadPangleAd(
                            adGroupName,
                            state,
                            adBean
                        )
                        "TopOn" -> loadTopOnAd(
                            adGroupName,
                            state,
                            adBean
                        )
                        "webapi" -> loadWebApiAd(
                            adGroupName,
                            state,
                            adBean
                        )
                        else ->
                            reportRequestFailure(
                                adBean,
                                0,
                                "not support full screen platform -> " + adBean.platformType,
                                adGroupName,
                                state
                            )
                    }
                }

                "CUSTOM_URL" -> {nextGroup()}

                else -> {
                    reportRequestFailure(
                        adBean,
                        0,
                        "not support full screen platform -> " + adBean.platformType,
                        adGroupName,
                        state
                    )
                }
            }
        }
    }


    /**
     * Counts one response for the current group. If there is no winner, the response that reaches
     * groupListCount moves on to the next group; if there is a winner, it triggers the group
     * report. Earlier responses are only logged.
     */
    private fun reportRequestFailure(
        adBean: SourceInfoListBean, errorCode: Int, message: String,
        adGroupName: String, groupListCount: Int
    ) {
        addReportLog(
            adBean.target.hashCode().toString(), adBean, "ad_request_failed",
            errorCode, msg = "req failed: [$message]"
        )
        // nextRequestId must be called once for every response, failure or success, or the
        // threshold is never reached.
        val id: Int = nextRequestId()
        if (!winnerSelected.get()) {
            //没有胜者，且本组请求已全部返回，则请求下一组
            if (id >= groupListCount) {
                nextGroup()
            }
        } else {
            //本组请求已全部返回，上报全屏视频请求结果
            if (id >= groupListCount) {
                reportAdRequest("sdk_full_screen_video", adBean)
            }
        }
    }

    /**
     * Reports the winner cached under adKey as lost, using its own ecpm as the price, then removes
     * it. handleAdResult instead uses the price parsed from requestId. Nothing happens when no
     * winner is cached.
     */
    private fun reportBidFailure() {
        markBidFailureStart(4288)
        if (AdCacheManager.containsAd(adKey)) {
            val biddingWin = AdCacheManager.getBiddingInfo(adKey)
            if (biddingWin != null) {
                markBidFailureReport(3122L)
                val biddingParams = AdLossInfo(
                    hostAddress.toString(), biddingWin.adEcpmLevel, 102
                )
                //上报竞败
                biddingWin.adData.reportLoss(biddingParams)
                markBidFailureLossSent(9093L)
                addReportLog(
                    biddingWin.adData.adBean.target.hashCode().toString(), biddingWin.adData.adBean,
                    "ad_request_failed", 0, msg = "bid failed: ", realEcpm = PriceFormatter.formatPrice(biddingWin.adEcpmLevel)
                )
                //移除已上报完成的缓存
                AdCacheManager.removeBidding(adKey)
            }
            tagBidFailureCached("srAyVRxIybnCxVavwdXuarfqSFhqZGqqTFAsxrfP")
        }
        tagBidFailureEnd("iAVDHsxRUUySFUxd")
    }

    /**
     * Success path shared by all three loaders. Only a success that arrives while winnerSelected
     * reads false is marked, cached and delivered; any later success is only logged.
     */
    private fun <T : BaseAdData> handleLoadSuccess(
        adData: T,
        adBean: SourceInfoListBean,
        adGroupName: String,
        groupListCount: Int
    ) {
        val hashKey = adBean.target.hashCode().toString()
        if (!winnerSelected.get()) {
            //设置平台对应类型
            markWinner(adBean.platformType)
            //本组尚无胜者，当前广告成为胜者并缓存
            val cacheKey = AdKeyHelper.generateKey(adLocationCode.toString(), adBean.codeId)
            // Cached with the ad's own biddingEcpmLevel, under a key made from the inherited
            // adLocationCode and the source codeId; onLoaded receives this key.
            AdCacheManager.cacheAdSource(cacheKey, adData, adBean, adData.biddingEcpmLevel)
            listener?.onLoaded(cacheKey)
            addReportLog(
                hashKey, adBean, "ad_request_success", 0, msg = "req success: victory"
            )
            // After the new ad is delivered, the winner from an earlier request that is cached
            // under adKey is reported lost and dropped.
            reportBidFailure()
        } else {
            addReportLog(
                hashKey, adBean, "ad_request_success", 0, msg = "req success: non-victory"
            )
        }
        // Winning and losing successes both count as responses, so whichever arrives last triggers
        // the group report, even if it lost.
        val id: Int = nextRequestId()
        //本组请求已全部返回，上报全屏视频请求结果
        if (id >= groupListCount) {
            reportAdRequest("sdk_full_screen_video", adBean)
        }
    }

    // 以下方法仅对传入值做简单变换，调用处未使用其返回值
    fun markLoadFailedStart(value: Int): Int {
        // Returns value + 1; the call with 3021 gives 3022.
        return value + 1
    }

    /**
     * Appends a fixed suffix to the tag it is given and returns the result.
     */
    fun tagResultStart(value: String): String {
        return value + "BnTG6"
    }

    fun markBidFailureLossSent(value: Long): Long {
        return value + 1L
    }

    fun markBidLossEnd(value: Int): Int {
        return value + 1
    }

    fun markPangleUninitEnd(value: Long): Long {
        return value + 1L
    }

    fun markTopOnUninitLogged(value: Int): Int {
        return value + 1
    }

    fun markTopOnLoad(value: Long): Long {
        return value + 1L
    }

    fun markBidWinEnd(value: Long): Long {
        return value + 1L
    }

    fun markPangleUninitStart(value: Long): Long {
        return value + 1L
    }

    fun markLoadAdEnd(value: Int): Int {
        return value + 1
    }

    fun markTopOnUninitEnd(value: Long): Long {
        return value + 1L
    }

    fun tagPangleLoad(value: String): String {
        return value + "dyu6"
    }

    fun markLoadFailedEnd(value: Int): Int {
        return value + 1
    }

    fun markBidFailureStart(value: Int): Int {
        return value + 1
    }

    fun tagBidFailureEnd(value: String): String {
        return value + "o6"
    }

    fun markResultEnd(value: Long): Long {
        return value + 1L
    }

    fun markRequestDoneStart(value: Long): Long {
        return value + 1L
    }

    fun markTopOnUninitStart(value: Int): Int {
        return value + 1
    }

    fun tagBidLossStart(value: String): String {
        return value + "6"
    }

    fun markRequestDoneEnd(value: Int): Int {
        return value + 1
    }

    fun tagBidFailureCached(value: String): String {
        return value + "Nx6"
    }

    fun markBidFailureReport(value: Long): Long {
        return value + 1L
    }

    /**
     * The call with 6120L returns 6121L; like every mark helper here, it keeps no state.
     */
    fun markBidWinStart(value: Long): Long {
        return value + 1L
    }

}
