/*
 * Loads feed native ads for one ad location by racing the sources of each configured group and
 * keeping the first one that loads. loadAd reads any cached bidding result for the location and
 * then calls loadAdSource. onRequestDone takes the group at groupIndex, adds its FEED_NATIVE
 * source count to state, and dispatches each source to the TopOn or Pangle loader. Load callbacks
 * end in onRequestSuccess or onRequestFailed, which compare the value from nextRequestId with that
 * total to decide when a group is finished. The first success is cached and handed to the
 * listener; when no group is left, handleError either serves the cached fallback ad or reports a
 * bid loss and the error.
 */
package ad.feed

import android.content.Context
import ads.events.AdDismissListener
import ads.events.AdLoadCallback
import adkey.AdKeyHelper
import feed.FeedNativeListener
import app.adrequest.FeedNativeSlot
import adloss.AdLossInfo
import ads.init.AdSdkManager
import bl.BiddingAdInfo
import bidding.BiddingAdData
import app.ad.Logger
import app.ad.PriceFormatter
import dj.AdGroup
import gp.FeedNativeAd
import so.BiddingAdSource
import cache.AdCacheManager
import xk.AdSourceInfo
import xn.AdRequest

class FeedNativeAdLoader :FeedNativeSlot() {

    /**
     * Held from loadAd so the source loads that start after dispatch can use it; both loaders
     * check it for null before loading.
     */
    private var context: Context? = null
    /**
     * Gets the cache key of a served ad through onLoaded, or the error text through onAdError.
     */
    private var listener: FeedNativeListener? = null

    /**
     * Cache key for this location's bidding info and fallback ad, derived in loadAd from
     * adLocationCode.
     */
    private var adKey = ""

    /**
     * Set only when cached bidding info exists, so a value from an earlier loadAd call persists
     * when none is found; handleError uses it to choose between serving the fallback ad and
     * sending a loss notice.
     */
    private var feedNative = false


    override fun loadAd(
        context: Context,
        xzAdReqSettingModel: AdRequest,
        listener: FeedNativeListener?
    ) {
        this.context = context
        this.listener = listener
        //获取缓存广告信息
        adKey = AdKeyHelper.cacheKey(xzAdReqSettingModel.adLocationCode.toString())
        if (AdCacheManager.hasBiddingInfo(adKey)) {
            val biddingInfo: BiddingAdInfo? = AdCacheManager.getBiddingInfo(
                adKey
            )
            if (biddingInfo != null) {
                feedNative = "FEED_NATIVE" == biddingInfo.adSourceType
                // requestId holds the formatted eCPM, which handleError later parses back into the
                // loss price.
                requestId = PriceFormatter.formatPrice(biddingInfo.adEcpmLevel)
                hostAddress = biddingInfo.adWinnerPlatform
            }
        }

        val failureListener: AdDismissListener =
            object : AdDismissListener {
                // Every onFailure call on this listener is routed to handleError as a failed
                // request.
                override fun onFailure(str: String?) {
                    handleError("feed native req failed: $str")
                }
            }
        loadAdSource(
            xzAdReqSettingModel,
            failureListener
        )
    }


    /**
     * Starts one Pangle feed load for a source and routes the outcome into onRequestSuccess or
     * onRequestFailed, passing currentGroupIndex, which holds the group total. An uninitialized
     * SDK counts as a failure with code 0, so the group can still finish. A null context goes
     * straight to handleError instead, and no completion is counted for that source.
     */
    private fun loadPangleFeed(
        adGroupName: String,
        currentGroupIndex:Int,
        listBean: AdSourceInfo.SourceInfoListBean
    ) {
        // 检查Pangle SDK是否已初始化
        if (AdSdkManager.isPangleInitialized()) {
            // 执行广告加载逻辑
            context?.let { nonNullContext ->

                val feedNativeAd = FeedNativeAd()
                feedNativeAd.loadFeedNativeAd(
                    nonNullContext,
                    listBean,
                    object : AdLoadCallback<FeedNativeAd> {
                        override fun onAdLoaded(adData: FeedNativeAd) {
                            onRequestSuccess(adData, listBean,adGroupName,currentGroupIndex)

                        }

                        override fun onLoadError(errorCode: Int, errorMessage: String) {
                            onRequestFailed(listBean, errorCode, errorMessage,adGroupName,currentGroupIndex)
                        }
                    }
                )
            } ?: handleError("ad check: context is null")
            countPangleLoad(1986)
        } else {
            // 检查SDK未初始化
            val errorMessage = "${listBean.platformType}sdk uninitialized"
            Logger.debug(errorMessage)
            stampPangleUninit(3275L)
            onRequestFailed(listBean,0,errorMessage, adGroupName,currentGroupIndex)
        }
        stampPangleLoad(7020L)
    }

    /**
     * Logs the failure, takes the next value from nextRequestId and compares it with
     * localRequestId, which holds the group total captured at dispatch. With no winner, only the
     * call whose value equals the total moves on with nextGroup, so a group advances once. For
     * example, with a total of 2, a call that gets 1 waits and the call that gets 2 calls
     * nextGroup. Once a winner exists, any value at or past the total sends the completion report.
     */
    protected fun onRequestFailed(
        listBean: AdSourceInfo.SourceInfoListBean,
        code: Int,
        message: String,
        adGroupName: String,
        localRequestId: Int
    ) {
        // The target's hash code, as text, keys this report log entry.
        addReportLog(listBean.target.hashCode().toString(), listBean, "ad_request_failed", code, "req failed: [$message]")

        val requestCount: Int = nextRequestId()

        if(!winnerSelected.get()){
            //只有自己请求完最后一个广告后,并且最后一个广告没有获得胜利者地位,才会继续往下执行
            if(requestCount == localRequestId)
                nextGroup()
        }else{
            //胜利者地位已经诞生
            if(requestCount >= localRequestId){
                reportAdRequest("sdk_feed_native", listBean) //广告完成上报
            }
        }
    }

    /**
     * While no winner is marked, the first success becomes the winner. It is cached under a source
     * key built from adLocationCode and the source codeId, the listener gets that key, and
     * reportBidFailed tells the cached bidding ad that it lost. Later successes in the same group
     * are only logged. groupListCount is the group total from dispatch, and the completion report
     * goes out once nextRequestId reaches it.
     */
    protected fun <T : BiddingAdData> onRequestSuccess(
        ad: T,
        listBean: AdSourceInfo.SourceInfoListBean,
        adGroupName: String,
        groupListCount: Int,
    ) {

        val target = listBean.target.hashCode().toString()
        //判断是否获取到胜利者
        if (!winnerSelected.get()) {
            //第一个获取到胜利者的元素为获胜者,其他后续的则掉入else
            markWinner(listBean.platformType)
            val sourceKey = AdKeyHelper.sourceKey(adLocationCode.toString(), listBean.codeId)
            // The ad's own biddingEcpmLevel is stored with it as its cache price.
            AdCacheManager.putAdSource(sourceKey, ad, listBean, ad.biddingEcpmLevel)
            if (listener != null) {
                listener!!.onLoaded(sourceKey)
            }
            addReportLog(target, listBean, "ad_request_success", 0, "req success: victory")
            //胜利者诞生后,便要通知导流后台哪些广告已经失败
            reportBidFailed()
        } else {
            addReportLog(target, listBean, "ad_request_success", 0, "req success: non-victory")
        }
        val requestCount: Int = nextRequestId()
        //当最后一个广告请求完毕时
        if(requestCount >= groupListCount){
            reportAdRequest("sdk_feed_native", listBean) //广告请求完成上报
        }
    }
    /**
     * 通知的失败的位置的E值为导流E值
     */
    protected fun reportBidFailed() {
        markBidReport("BqatkmtcLDehXJtKUEzibSJVoSHsTcXrWLNGh")
        // The cached bidding ad is sent a loss notice priced at its own eCPM, with hostAddress as
        // the winner platform and code 102. Its bidding info is then removed, so a later call for
        // this adKey finds nothing and sends no second notice.
        if (AdCacheManager.hasBiddingInfo(adKey)) {
            val biddingInfo: BiddingAdInfo? = AdCacheManager.getBiddingInfo(adKey)
            if (biddingInfo != null) {
                val adLossBean = AdLossInfo(
                    hostAddress.toString(),
                    biddingInfo.adEcpmLevel,
                    102
                )
                biddingInfo.adData.notifyBidLoss(adLossBean)
                countBidLoss(418)

                addReportLog(biddingInfo.adData.adBean.target.hashCode().toString(), biddingInfo.adData.adBean, "ad_request_failed", 0, "bid failed: ", PriceFormatter.formatPrice(biddingInfo.adEcpmLevel))
                AdCacheManager.removeBiddingInfo(adKey)
            }
        }
        countBidReport(5150)
    }

    /**
     * Keeps only FEED_NATIVE sources, which matches the count onRequestDone added to state, and
     * starts each one. Every started source passes the same state value, so all completions in a
     * group compare against one total. For example, a group with two FEED_NATIVE sources and one
     * other type starts two loads, both carrying the same total.
     */
    private fun dispatchFeedSources(
        adGroupName: String,
        sourceList: List<AdSourceInfo.SourceInfoListBean>
    ) {

        val list: MutableList<AdSourceInfo.SourceInfoListBean> =
            ArrayList<AdSourceInfo.SourceInfoListBean>()
        for (bean in sourceList) {
            if (bean.sourceType == "FEED_NATIVE") {
                list.add(bean)
            }
        }
        // An empty filtered list means state was not raised, so handleError runs without any
        // source being requested.
        if (list.isEmpty()) {
            //没有合法的sourceType 类型
            handleError("adSource type error")
        } else {
            for (sourceBean in list) {
                addReportLog(sourceBean.target.hashCode().toString(),sourceBean, "ad_request_start", 0, "req start: ")

                when (sourceBean.platformType) {
                    "TopOn" ->loadTopOnFeed(adGroupName,state,sourceBean)

                    "tt_pangle" ->loadPangleFeed(adGroupName,state,sourceBean)

                    else -> {
                        // Unsupported platforms go through onRequestFailed so the completed count
                        // still advances toward state.
                        onRequestFailed(
                            sourceBean,
                            0,
                            "not support feed native platform -> " + sourceBean.platformType,
                            adGroupName,
                            state
                        )
                    }
                }
            }
        }
    }


    /**
     * Serves the bidding ad cached under biddingKey. It reprices the ad to the bidding eCPM, logs
     * and reports it, and caches it again under a source key. The listener then receives that key.
     * With no bidding info, or no cached ad, the listener gets an error instead.
     */
    override fun onLoadFailed(biddingKey: String) {
        countBiddingLoad(4287)
        val biddingInfo: BiddingAdInfo? = AdCacheManager.getBiddingInfo(biddingKey)
        val ecpmLevel: Double
        val adId: String?
        val adPosId: String?
        val adLocationCode: String?
        val adSourceType: String?
        var adWinnerPlatform: String? = null
        var biddingAd: BiddingAdSource? = null
        if (biddingInfo != null) {
            adId = biddingInfo.adId
            adPosId = biddingInfo.adPosId
            adLocationCode = biddingInfo.adLocationCode
            adSourceType = biddingInfo.adSourceType
            adWinnerPlatform = biddingInfo.adWinnerPlatform
            ecpmLevel = biddingInfo.adEcpmLevel


            // The cast lets the cached entry be used as BiddingAdData; a null entry stays null and
            // leads to the error branch, and an entry of another type would throw
            // ClassCastException.
            biddingAd = AdCacheManager.getAdSource(biddingKey) as BiddingAdData?

            if (biddingAd != null) {

                biddingAd.updateEcpm(ecpmLevel)

                addReportLog(biddingAd.adBean.hashCode().toString(), biddingAd.adBean, "ad_request_success", 0, "bid success: ", PriceFormatter.formatPrice(ecpmLevel))
                reportAdRequest("sdk_splash", biddingAd.adBean)


                // A fresh source bean carries only the type, id and location code from the bidding
                // info, and it is stored with the ad in the cache.
                val addSourceBean = AdSourceInfo.SourceInfoListBean()
                addSourceBean.sourceType = adSourceType
                addSourceBean.id = adId
                addSourceBean.adLocationCode = adLocationCode


                // The key comes from the bidding info's location code and position id, not from
                // this loader's request.
                val sourceKey = AdKeyHelper.sourceKey(adLocationCode, adPosId)


                AdCacheManager.putAdSource(
                    sourceKey,
                    biddingAd,
                    addSourceBean,
                    biddingAd.biddingEcpmLevel
                )
                if (listener != null) {
                    listener!!.onLoaded(sourceKey)
                }
            } else {
                if (listener != null) {
                    listener!!.onAdError("get bidding adSource null")
                }
            }
        } else {
            if (listener != null) {
                listener!!.onAdError("get bidding adSource null")
            }
        }
        stampBiddingLoad(3450L)
    }


    /**
     * Starts the group at groupIndex when one remains. When none is left, the first source of the
     * first group is reported and handleError ends the request with no fill. A null group list
     * fails the same way, without that report.
     */
    override fun onRequestDone() {
        countGroupStart(1679)
        if (adGroups != null) {
            if (adGroups!!.size > groupIndex) {
                loading = false

                // For example, with state at 2 and a next group holding three FEED_NATIVE sources,
                // state becomes 5, and that group's callbacks wait for nextRequestId to reach 5.
                val tempAdGroup: AdGroup = adGroups!![groupIndex]

                // state grows by this group's FEED_NATIVE sources (the ones requested) before
                // dispatch. Callbacks compare their completed count against the new total.
                state += tempAdGroup.adGroupList.count { it.sourceType == "FEED_NATIVE" }
                //清空胜利者状态
                resetWinner()
                dispatchFeedSources(tempAdGroup.adGroupName, tempAdGroup.adGroupList)
                markGroupDispatch("SeNYnKIxtomjIelPcjjIpDuQPAGVWoqliWyjgDz")
            } else {
                // loading becomes true only here, when no group is left; starting a group sets it
                // to false.
                loading = true
                val firstGroup: AdGroup? = adGroups!!.firstOrNull()
                if(firstGroup != null && firstGroup.adGroupList.isNotEmpty())
                    reportAdRequest("sdk_feed_native",  firstGroup.adGroupList[0]) //导流请求上报

                countGroupEnd(2455)
                handleError("ad no filling")
            }
        } else handleError("ad no filling")
        countGroupCheck(437)
    }

    /**
     * Outside the end of a sub-style cycle, the error goes straight to the listener. At the end of
     * the cycle, when feedNative is set, the ad cached under adKey is served as a fallback.
     * Otherwise the cached bidding ad is sent a loss notice, its info is removed, and the error is
     * still reported.
     */
    private fun handleError(errorMessage: String) {
        countErrorStart(7462)
        if (isSubStyleCycleEnd) {
            stampCycleStart(7223L)
            //需要获取缓存的保底广告
            if (feedNative) {
                val biddingInfo: BiddingAdInfo? = AdCacheManager.getBiddingInfo(adKey)
                val adId: String?
                val adPosId: String?
                val adLocationCode: String?
                val adSourceType: String?
                var adWinnerPlatform: String? = null
                val ecpmLevel: Double
                var biddingAd: BiddingAdSource? = null
                if (biddingInfo != null) {
                    adId = biddingInfo.adId
                    adPosId = biddingInfo.adPosId
                    adLocationCode = biddingInfo.adLocationCode
                    adSourceType = biddingInfo.adSourceType
                    adWinnerPlatform = biddingInfo.adWinnerPlatform
                    ecpmLevel = biddingInfo.adEcpmLevel
                } else {
                    adId = null
                    adPosId = null
                    adLocationCode = null
                    adSourceType = null
                    // With no bidding info, the fallback ad is priced at 1.0 and the bean fields
                    // stay null.
                    ecpmLevel = 1.0
                }

                // The fallback ad is looked up under adKey itself, whether or not bidding info
                // exists.
                biddingAd = AdCacheManager.getAdSource(adKey) as BiddingAdData?

                if (biddingAd != null) {
                    // 拿到缓存的保底广告
                    biddingAd.updateEcpm(ecpmLevel)

                    addReportLog(biddingAd.adBean.hashCode().toString(), biddingAd.adBean, "ad_request_success", 0, "bid success: ", PriceFormatter.formatPrice(ecpmLevel))
                    reportAdRequest("sdk_splash", biddingAd.adBean)

                    val addSourceBean = AdSourceInfo.SourceInfoListBean()
                    addSourceBean.sourceType = adSourceType
                    addSourceBean.id = adId
                    addSourceBean.adLocationCode = adLocationCode


                    // toString() turns a null adLocationCode or adPosId into the text "null", so the key
                    // is still built when bidding info is missing.
                    val sourceKey =
                        AdKeyHelper.sourceKey(adLocationCode.toString(), adPosId.toString())


                    AdCacheManager.putAdSource(
                        sourceKey,
                        biddingAd,
                        addSourceBean,
                        biddingAd.biddingEcpmLevel
                    )

                    if (listener != null) {
                        listener!!.onLoaded(sourceKey)
                    }
                } else {
                    if (listener != null) {
                        listener!!.onAdError(errorMessage)
                    }
                }
            } else {
                //返回失败
                if (AdCacheManager.hasBiddingInfo(adKey)) {
                    val biddingInfo: BiddingAdInfo? = AdCacheManager.getBiddingInfo(adKey)
                    if (biddingInfo != null) {
                        // Unlike reportBidFailed, which uses the bidding eCPM directly, this loss
                        // price comes from requestId scaled by 100.
                        var factor = 1
                        try {
                            if(!requestId.isNullOrEmpty())
                                // requestId holds the formatted eCPM set in loadAd, so the loss
                                // price is that value times 100. For example, "5" gives 500 and
                                // "5.5" gives 550. A null, empty or non-numeric string leaves
                                // factor at 1.
                                factor = requestId!!.toBigDecimal().movePointRight(2).toInt()
                        } catch (e: NumberFormatException) {
                            // A parse failure is only printed; factor keeps its default of 1 and
                            // the loss notice is still sent.
                            e.printStackTrace()
                        }
                        // movePointRight(2).toInt() drops any digits past two decimals, so "5.555"
                        // gives 555.
                        val adLossBean = AdLossInfo(
                            hostAddress.toString(),
                            factor.toDouble(),
                            102
                        )
                        biddingInfo.adData.notifyBidLoss(adLossBean)

                        addReportLog(biddingInfo.adData.adBean.target.hashCode().toString(), biddingInfo.adData.adBean, "ad_request_failed", 0, "bid failed: ", PriceFormatter.formatPrice(biddingInfo.adEcpmLevel))
                        reportAdRequest("sdk_splash", biddingInfo.adData.adBean) //广告完成上报

                        // Removing the info stops a later handleError or reportBidFailed for this
                        // adKey from sending a second loss notice.
                        AdCacheManager.removeBiddingInfo(adKey)
                    }
                }
                // The listener gets the error whether or not a loss notice was sent.
                if (listener != null) {
                    listener!!.onAdError(errorMessage)
                }
            }
            stampCycleEnd(5826L)
        } else {
            if (listener != null) {
                listener!!.onAdError(errorMessage)
            }
        }
        markErrorHandled("zATZnVnKpdKeuLvbK")
    }





    /**
     * Follows the same flow as loadPangleFeed but checks the TopOn SDK. The load result goes to
     * onRequestSuccess or onRequestFailed with the group total, and an uninitialized SDK counts as
     * a failure with code 0. A null context goes to handleError, and no completion is counted for
     * that source.
     */
    private fun loadTopOnFeed(
        adGroupName: String,
        currentGroupIndex:Int,
        listBean: AdSourceInfo.SourceInfoListBean
    ) {
        // 检查TopOn SDK是否已初始化
        if (AdSdkManager.isTopOnInitialized()) {
        // 执行广告加载逻辑
        context?.let { nonNullContext ->

            val feedNativeAd = FeedNativeAd()
            feedNativeAd.loadFeedNativeAd(
                nonNullContext,
                listBean,
                object : AdLoadCallback<FeedNativeAd> {
                    override fun onAdLoaded(adData: FeedNativeAd) {
                        //添加上报日志
                        onRequestSuccess(adData, listBean,adGroupName,currentGroupIndex)

                    }

                    override fun onLoadError(errorCode: Int, errorMessage: String) {

                        onRequestFailed(listBean, errorCode, errorMessage, adGroupName, currentGroupIndex)

                    }
                }
            )
        } ?: handleError("ad check: context is null")
    } else {
        // 检查SDK未初始化
        val errorMessage = "${listBean.platformType}sdk uninitialized"
        Logger.debug(errorMessage)
        markSdkState("BlvKiWZgghtqVIrGlrumsHPiJPAegLoOOSDj")
        onRequestFailed(listBean,0,errorMessage, adGroupName,currentGroupIndex)
    }
    countTopOnLoad(9895)
}

    // 计数与标记辅助方法
    fun markSdkState(value: String): String {
        return value + "6"
    }

    fun countTopOnLoad(value: Int): Int {
        return value + 1
    }

    fun stampPangleUninit(value: Long): Long {
        return value + 1L
    }

    fun markErrorHandled(value: String): String {
        return value + "rU6"
    }

    fun stampCycleEnd(value: Long): Long {
        return value + 1L
    }

    fun countPangleLoad(value: Int): Int {
        return value + 1
    }

    fun stampBiddingLoad(value: Long): Long {
        return value + 1L
    }

    fun countBidReport(value: Int): Int {
        return value + 1
    }

    fun markBidReport(value: String): String {
        return value + "wT6"
    }

    fun stampPangleLoad(value: Long): Long {
        return value + 1L
    }

    fun countGroupEnd(value: Int): Int {
        return value + 1
    }

    fun countBidLoss(value: Int): Int {
        return value + 1
    }

    fun countErrorStart(value: Int): Int {
        return value + 1
    }

    fun countGroupCheck(value: Int): Int {
        return value + 1
    }

    fun countBiddingLoad(value: Int): Int {
        return value + 1
    }

    fun stampCycleStart(value: Long): Long {
        return value + 1L
    }

    fun markGroupDispatch(value: String): String {
        return value + "cx6"
    }

    fun countGroupStart(value: Int): Int {
        return value + 1
    }
}
