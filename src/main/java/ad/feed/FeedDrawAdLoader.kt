/*
 * Loads feed-draw ads for one placement by bidding the FEED_DRAW sources of one ad group at a time
 * and handing the first successful result to the FeedDrawListener as a cache key. loadAd records
 * the context, listener and adKey, reads any bidding result already cached under that key (its
 * source type, price and winning platform), then starts the inherited request step; onRequestDone
 * picks the group at groupIndex, and loadAdGroup sends each source to the TopOn, Pangle or web API
 * loader. Every load callback ends in reportAdSuccess or reportAdFailure, which compare
 * nextRequestId() with the running source count in state to tell when a group is finished, and
 * move on with nextGroup() if nothing won. notifyFailure is the common failure exit: at the end of
 * the cycle it either serves the cached bid instead of failing, or tells the cached bid it lost
 * and removes it. The mark helpers compute values that their callers discard.
 */
package ad.feed

import android.content.Context
import ads.events.AdDismissListener
import ads.events.AdLoadCallback
import ads.init.AdSdkManager
import app.adrequest.FeedDrawSlot
import adbase.AdReward
import app.ad.Logger
import app.ad.PriceFormatter
import topon.TopOnAd
import webapi.WebApiAd
import adloss.AdLossInfo
import adkey.AdKeyHelper
import feed.FeedDrawListener
import cache.AdCacheManager
import pangle.PangleAd
import xk.AdSourceInfo.SourceInfoListBean
import xn.AdRequest

class FeedDrawAdLoader : FeedDrawSlot() {

    /**
     * True only when loadAd found a cached bidding result whose source type is FEED_DRAW;
     * notifyFailure then serves that cached ad instead of reporting an error.
     */
    var isFeedDraw = false
    /**
     * Set by loadAd and used by every platform loader; when it is null, those loaders call
     * notifyFailure instead of sending a request.
     */
    var context: Context? = null
    var listener: FeedDrawListener? = null
    /**
     * Cache key derived from the request's location code in loadAd; notifyFailure and
     * reportBidFailed look up and remove the cached bidding under it, so loadAd must run before
     * them.
     */
    var adKey: String = ""

    /**
     * Runs one step of the group walk. A null adGroups means nothing was configured, and an index
     * past the end means every group was tried without a winner; otherwise the group at groupIndex
     * is requested. Example: with two groups and groupIndex 2, the else branch reports the first
     * source of group 0 and fails with "ad null filling".
     */
    override fun onRequestDone() {
        markRequestDoneStart("yhCmlfzDziI")
        val adGroupList = adGroups
        if (adGroupList != null) {
            if (adGroupList.size > groupIndex) {
                loading = false
                val adSourceGroup = adGroupList[groupIndex]
                // state is added to for each group and never reset here, so it holds the total
                // number of FEED_DRAW sources (the ones requested) in this group and all earlier
                // ones. It is passed down as the count that nextRequestId() results are compared
                // against.
                state += adSourceGroup.adGroupList.count { it.sourceType == "FEED_DRAW" }
                resetWinner()
                markGroupLoad(5291L)
                loadAdGroup(adSourceGroup.adGroupName, adSourceGroup.adGroupList)
            } else {
                markGroupsExhausted(4466)
                loading = true
                // Only the first source of the first group is reported, and only if that group is
                // non-empty; an empty first group skips the report but still fails.
                val adSourceGroup = adGroupList.firstOrNull()
                if (adSourceGroup != null && adSourceGroup.adGroupList.isNotEmpty()) {
                    reportAdRequest("sdk_feed_draw", adSourceGroup.adGroupList[0])
                }
                markNullFilling(3078L)
                notifyFailure("ad null filling")
            }
        } else {
            markNoFilling("LdcCDhsmSfjbkIeBAXhSZHoRMUQdEfGAHFcljFGNtapMlFwE")
            notifyFailure("ad no filling")
        }
        markRequestDoneEnd(6354)
    }

    /**
     * Recovers from a failed load by serving the bidding result cached under biddingKey. Its price
     * is copied onto the AdReward, the success is logged and reported, and the ad is cached again
     * under combineKey(location code, position id), which is the key passed to onLoaded. If either
     * the info or the source is missing, the listener gets "get local bidding null" instead.
     */
    override fun onLoadFailed(biddingKey: String) {
        markBiddingStart(9022L)
        val biddingInfo = AdCacheManager.getBiddingInfo(biddingKey)
        if (biddingInfo != null) {
            markBiddingInfoFound(6155L)
            val adId = biddingInfo.adId
            val adPosId = biddingInfo.adPosId
            val adLocationCode = biddingInfo.adLocationCode
            val adSourceType = biddingInfo.adSourceType
            biddingInfo.adWinnerPlatform
            val adEcpmLevel = biddingInfo.adEcpmLevel
            // The cached source is cast with as AdReward?; a non-null value of another type throws
            // ClassCastException here rather than reaching the else branch.
            val adReward = AdCacheManager.getBiddingSource(biddingKey) as AdReward?
            markBiddingSourceFetched("wIkgpJYGbeUMzNHNAStYSONUFlEuTAWvKabEVGTwLyLChCgZl")
            if (adReward != null) {
                adReward.ecpmLevel = adEcpmLevel
                markBiddingSourceFound(9053)
                addReportLog(
                    adReward.adBean.hashCode().toString(),
                    adReward.adBean,
                    "ad_request_success",
                    0,
                    "bid success: ",
                    PriceFormatter.formatEcpm(adEcpmLevel)
                )
                reportAdRequest("sdk_splash", adReward.adBean)
                markBiddingReported("rTHjWfdwquljkHkfQesKoWTRmxAHHRBOcCpBrtMkSiFO")
                val sourceInfoListBean = SourceInfoListBean()
                sourceInfoListBean.sourceType = adSourceType
                sourceInfoListBean.id = adId
                sourceInfoListBean.adLocationCode = adLocationCode
                val cacheKey = AdKeyHelper.combineKey(adLocationCode, adPosId)
                AdCacheManager.cacheBidding(cacheKey, adReward, sourceInfoListBean, adReward.biddingEcpmLevel)
                markBiddingCached(5933L)
                listener?.onLoaded(cacheKey)
            } else {
                markBiddingSourceMissing(5462L)
                listener?.onAdError("get local bidding null")
            }
        } else {
            markBiddingInfoMissing(8389L)
            listener?.onAdError("get local bidding null")
        }
        markBiddingEnd("kMKqZi")
    }

    /**
     * Must run before the other methods, since it sets context, listener and adKey. When a bidding
     * result is already cached for the location, its formatted price becomes requestId and its
     * winning platform becomes hostAddress, which notifyFailure later uses for the loss report;
     * otherwise those inherited fields keep whatever value they already had.
     */
    override fun loadAd(context: Context, xzAdReqSettingModel: AdRequest, listener: FeedDrawListener?) {
        this.context = context
        this.listener = listener
        this.adKey = AdKeyHelper.resolveLocationKey(xzAdReqSettingModel.adLocationCode.toString())
        if (AdCacheManager.hasBiddingSource(adKey)) {
            val biddingInfo = AdCacheManager.getBiddingInfo(adKey)
            if (biddingInfo != null) {
                this.isFeedDraw = "FEED_DRAW" == biddingInfo.adSourceType
                requestId = PriceFormatter.formatEcpm(biddingInfo.adEcpmLevel)
                hostAddress = biddingInfo.adWinnerPlatform
            }
        }
        // Failures from the inherited request step go through notifyFailure, so they get the same
        // cached-bid handling as group failures.
        loadAdSource(xzAdReqSettingModel, object : AdDismissListener {
            override fun onFailure(msg: String?) {
                notifyFailure("feed draw req failed: $msg")
            }
        })
        markLoadAdEnd(3456)
    }

    /**
     * Before the sub-style cycle ends, the error goes straight to the listener. After it ends
     * there are two cases. If the cached bid is FEED_DRAW, it is served as the result (the same
     * steps as onLoadFailed, but keyed by adKey). Otherwise the cached bid, if any, is told it
     * lost at the price in requestId, then logged, reported and removed, and the listener gets
     * msg.
     */
    fun notifyFailure(msg: String) {
        markFailureStart("pAKXStxKjCTP")
        if (isSubStyleCycleEnd) {
            if (isFeedDraw) { // 竞价源为 FEED_DRAW 时改用竞价缓存的广告
                val biddingInfo = AdCacheManager.getBiddingInfo(adKey)
                var mAdId : String? = null
                var mAdPosId : String? = null
                var mAdLocationCode : String? = null
                var mSourceType : String? = null
                var mAdWinnerPlatform : String? = null
                // Defaults used when no bidding info is cached: the price falls back to 1.0 and
                // the key parts stay null.
                var mAdEcpmLevel : Double = 1.0
                if (biddingInfo !=null ){
                        mAdId  = biddingInfo.adId
                        mAdPosId  = biddingInfo.adPosId
                        mAdLocationCode  = biddingInfo.adLocationCode
                        mSourceType  = biddingInfo.adSourceType
                        mAdWinnerPlatform  = biddingInfo.adWinnerPlatform
                     mAdEcpmLevel = biddingInfo.adEcpmLevel
                }
                val mAdReward = AdCacheManager.getBiddingSource(adKey)   as AdReward?
                markBidSourceFetched(2619L)
                if (mAdReward != null) {
                    mAdReward.ecpmLevel = mAdEcpmLevel
                    addReportLog(
                        mAdReward.adBean.hashCode().toString(),
                        mAdReward.adBean,
                        "ad_request_success",
                        0,
                        "bid success: " ,
                        PriceFormatter.formatEcpm(mAdEcpmLevel)
                    )
                    reportAdRequest("sdk_splash", mAdReward.adBean)

                    val mSourceInfoListBean = SourceInfoListBean()
                    mSourceInfoListBean.sourceType = mSourceType
                    mSourceInfoListBean.id = mAdId
                    mSourceInfoListBean.adLocationCode = mAdLocationCode
                    markBidBeanBuilt("mCJNADGtSUQPIRXccQEYkJOFMRWBntnCkQ")
                    // toString() on a null String? yields "null", so with no bidding info the
                    // cache key is built from the text "null" for both parts.
                    val cacheKey = AdKeyHelper.combineKey(mAdLocationCode.toString(), mAdPosId.toString())
                    AdCacheManager.cacheBidding(cacheKey, mAdReward,mSourceInfoListBean, mAdReward.biddingEcpmLevel)
                    markBidCached(4576L)
                    listener?.onLoaded(cacheKey)
                } else {
                    markBidSourceMissing(9645)
                    listener?.onAdError(msg)
                }
            } else {
                markNonBiddingFailure(4837)
                if (AdCacheManager.hasBiddingSource(adKey)) {
                    val biddingInfo = AdCacheManager.getBiddingInfo(adKey)
                   if (biddingInfo != null) {
                        // 获取竞胜价
                        val myPrice: Int = try {
                            if (requestId.isNullOrEmpty()) {
                                1
                            } else {
                                requestId!!.toBigDecimal().movePointRight(2).toInt()
                            }
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            1
                        }
                        markLossPriceParsed(7301)
                        // hostAddress is the winning platform recorded by loadAd; if it was never
                        // set, toString() turns its null into "null".
                        val adLossInfo = AdLossInfo(
                            hostAddress.toString(), myPrice, 102
                        )
                        biddingInfo.adData.notifyLoss(adLossInfo)
                        markLossNotified("hOKJHzBpbtnyTDwIRYxoHuHCmIkQSmUkRL")
                        addReportLog(
                            biddingInfo.adData.adBean.target.hashCode().toString(),
                            biddingInfo.adData.adBean,
                            "ad_request_failed",
                            0,
                            "bid failed: ",
                            PriceFormatter.formatEcpm(biddingInfo.adEcpmLevel)
                        )
                        markLossReported(736)
                        reportAdRequest("sdk_splash", biddingInfo.adData.adBean)
                       // Removing the cached bidding here means a later notifyFailure or
                       // reportBidFailed for the same adKey finds nothing to report.
                       AdCacheManager.removeBidding(adKey)
                    }
                }
                markFailureNotify(2786)
                listener?.onAdError(msg)
            }
        } else {
            markCycleNotEnded("rxUEeaVKSKGiqLOfkOGDzPeJXarksh")
            listener?.onAdError(msg)
        }
        markFailureEnd(4505L)
    }


    /**
     * Only FEED_DRAW sources are requested, matching the count onRequestDone added to state;
     * sources of other types are skipped without calling nextRequestId. If none remain, the whole
     * request fails through notifyFailure rather than advancing to the next group.
     */
    fun loadAdGroup(
        adGroupName: String,
        adSourceList: MutableList<SourceInfoListBean>
    ) {
        val feedDrawList = mutableListOf<SourceInfoListBean>()
        for (bean in adSourceList) {
            if (bean.sourceType == "FEED_DRAW") {
                feedDrawList.add(bean)
            }
        }
        if (feedDrawList.isEmpty()) {
            notifyFailure("adSource type error")
            return
        }

        // Each source receives the current state value as groupListCount, so every callback of
        // this group compares against the same total.
        feedDrawList.forEach { adSourceInfoBean ->
            addReportLog(
                adSourceInfoBean.target.hashCode().toString(),
                adSourceInfoBean,
                "ad_request_start",
                0,
                "req start : "
            )
            // A null platformType is treated as empty and lands in the else branch. That branch
            // records the source as failed through reportAdFailure, so it still counts toward the
            // group finishing.
            when (adSourceInfoBean.platformType ?: "") {
                "TopOn" -> loadTopOnAd(
                    adGroupName,
                    state,
                    adSourceInfoBean
                )

                "tt_pangle" -> loadPangleAd(
                    adGroupName,
                    state,
                    adSourceInfoBean
                )

                "webapi" -> loadWebApiAd(
                    adGroupName,
                    state,
                    adSourceInfoBean
                )

                else -> reportAdFailure(
                    adSourceInfoBean,
                    0,
                    "not support full screen ad platform -> ${adSourceInfoBean.platformType}",
                    adGroupName,
                    state
                )
            }
        }
    }

    /**
     * TopOn sources are only requested when that SDK reports itself initialized. Otherwise the
     * source is recorded as a failure with code 0, which still counts toward the group's
     * completion. A null context instead ends the whole request through notifyFailure.
     */
    fun loadTopOnAd(adGroupName: String, groupListCount: Int, adBean: SourceInfoListBean) {
        if (AdSdkManager.isTopOnInitialized()) {
            context?.let { context ->
                TopOnAd().loadFeedDrawAd(context, adBean, object : AdLoadCallback<TopOnAd> {
                    override fun onAdLoaded(adData: TopOnAd) {
                        reportAdSuccess(adData, adBean, adGroupName, groupListCount)
                    }

                    override fun onLoadError(code: Int, error: String) {
                        reportAdFailure(adBean, code, error, adGroupName, groupListCount)
                    }
                })
            } ?: notifyFailure("ad check: context is null")
        } else {
            markTopOnUninitialized(5655)
            val msg = "${adBean.platformType}sdk uninitialized"
            Logger.debug(msg)
            reportAdFailure(adBean, 0, msg, adGroupName, groupListCount)
        }
        markTopOnLoadEnd("kLJVDqGB")
    }

    /**
     * Same flow as loadTopOnAd, but it uses the Pangle initialization check and loader.
     */
    fun loadPangleAd(adGroupName: String, groupListCount: Int, adBean: SourceInfoListBean) {
        if (AdSdkManager.isPangleInitialized()) {
            context?.let { context ->
                PangleAd().loadFeedDrawAd(context, adBean, object : AdLoadCallback<PangleAd> {
                    override fun onAdLoaded(adData: PangleAd) {
                        reportAdSuccess(adData, adBean, adGroupName, groupListCount)
                    }

                    override fun onLoadError(code: Int, error: String) {
                        reportAdFailure(adBean, code, error, adGroupName, groupListCount)
                    }
                })
            } ?: notifyFailure("ad check: context is null")
        } else {
            markPangleUninitialized("Ps")
            val msg = "${adBean.platformType}sdk uninitialized"
            Logger.debug(msg)
            reportAdFailure(adBean, 0, msg, adGroupName, groupListCount)
        }
        markPangleLoadEnd(7535)
    }

    /**
     * The web API path makes no SDK check; the inherited adReqSettingModel is attached to the bean
     * before the load starts.
     */
    fun loadWebApiAd(adGroupName: String, groupListCount: Int, adBean: SourceInfoListBean) {
        adBean.xzAdReqSettingModel = adReqSettingModel
        context?.let { context ->
            WebApiAd().loadFeedDrawAd(context, adBean, object : AdLoadCallback<WebApiAd> {
                override fun onAdLoaded(adData: WebApiAd) {
                    reportAdSuccess(adData, adBean, adGroupName, groupListCount)
                }

                override fun onLoadError(code: Int, error: String) {
                    reportAdFailure(adBean, code, error, adGroupName, groupListCount)
                }
            })
        } ?: notifyFailure("ad check: context is null")
    }

    /**
     * Called when a freshly loaded ad wins. The previously cached bidding result for adKey is told
     * it lost, using its own ecpm level as the price, then logged as failed and removed, so only
     * the new winner stays cached. Does nothing if no bidding is cached.
     */
    fun reportBidFailed() {
        markBidFailedStart("YzdfnjIlLUxcEHwTSxMe")
        if (AdCacheManager.hasBiddingSource(adKey)) {
            val biddingInfo = AdCacheManager.getBiddingInfo(adKey)
            if (biddingInfo != null) {
                markBidFailedFound(6940)
                val adLossInfo = AdLossInfo(
                    hostAddress.toString(), biddingInfo.adEcpmLevel, 102
                )
                biddingInfo.adData.notifyLoss(adLossInfo)
                addReportLog(
                    biddingInfo.adData.adBean.target.hashCode().toString(),
                    biddingInfo.adData.adBean,
                    "ad_request_failed",
                    0,
                    "bid failed: ",
                    PriceFormatter.formatEcpm(biddingInfo.adEcpmLevel)
                )
                markBidFailedReported(5385L)
                AdCacheManager.removeBidding(adKey)
            }
        }
        markBidFailedEnd(24L)
    }

    /**
     * Only a success that arrives while winnerSelected is false is delivered: it is cached under
     * combineKey(adLocationCode, codeId), passed to onLoaded, and the older cached bid is retired
     * via reportBidFailed. A success that arrives after that is only logged as non-victory.
     * Example: with state 2, the callback for which nextRequestId() returns 2 or more sends the
     * group's request report.
     */
    fun <T : AdReward> reportAdSuccess(
        adData: T, adBean: SourceInfoListBean, adGroupName: String, groupListCount: Int
    ) {
        val biddingId = adBean.target.hashCode().toString()
        if (!winnerSelected.get()) {
            markWinner(adBean.platformType)
            val cacheKey = AdKeyHelper.combineKey(adLocationCode.toString(), adBean.codeId)
            AdCacheManager.cacheBidding(cacheKey, adData, adBean, adData.biddingEcpmLevel)

            listener?.onLoaded(cacheKey)
            addReportLog(
                biddingId,
                adBean,
                "ad_request_success",
                0,
                "req success: victory"
            )
            reportBidFailed()
        } else {
            addReportLog(
                biddingId,
                adBean,
                "ad_request_success",
                0,
                "req successL non-victory"
            )
        }
        // 全部执行完毕
        if (nextRequestId() >= groupListCount) {
            reportAdRequest("sdk_feed_draw", adBean)
        }
    }

    /**
     * Every failed or unsupported source calls nextRequestId() exactly once here. When that result
     * reaches groupListCount, the group is finished: with no winner yet the loader moves on
     * through nextGroup(); otherwise the group's request is reported. Example: with groupListCount
     * 3, the failure that yields 3 starts the next group if nothing has won yet.
     */
    fun reportAdFailure(
        adBean: SourceInfoListBean,
        code: Int,
        message: String,
        groupName: String,
        groupListCount: Int
    ) {
        val biddingId = adBean.target.hashCode().toString()
        addReportLog(
            biddingId,
            adBean,
            "ad_request_failed",
            code,
            "req failed: [$message]"
        )
        val requested = nextRequestId()
        if (!winnerSelected.get()) {
            if (requested >= groupListCount) {
                nextGroup()
            }
        } else if (requested >= groupListCount) {
            reportAdRequest("sdk_feed_draw", adBean)
        }
    }

    // 以下方法只做字符串拼接或数值加一，调用处不使用返回值
    fun markBiddingEnd(value: String): String {
        return value + "Xwf6"
    }

    fun markLossReported(value: Int): Int {
        return value + 1
    }

    fun markPangleLoadEnd(value: Int): Int {
        return value + 1
    }

    fun markLossPriceParsed(value: Int): Int {
        return value + 1
    }

    fun markBidCached(value: Long): Long {
        return value + 1L
    }

    fun markBiddingReported(value: String): String {
        return value + "KYn6"
    }

    /**
     * Called in onRequestDone just before loadAdGroup; the returned sum is not stored anywhere.
     */
    fun markGroupLoad(value: Long): Long {
        return value + 1L
    }

    fun markBidFailedEnd(value: Long): Long {
        return value + 1L
    }

    fun markBiddingStart(value: Long): Long {
        return value + 1L
    }

    fun markFailureStart(value: String): String {
        return value + "FPrY6"
    }

    fun markBidBeanBuilt(value: String): String {
        return value + "6"
    }

    fun markLoadAdEnd(value: Int): Int {
        return value + 1
    }

    fun markRequestDoneStart(value: String): String {
        return value + "kBhZ6"
    }

    fun markBiddingInfoFound(value: Long): Long {
        return value + 1L
    }

    fun markCycleNotEnded(value: String): String {
        return value + "xX6"
    }

    fun markBiddingSourceFound(value: Int): Int {
        return value + 1
    }

    fun markTopOnLoadEnd(value: String): String {
        return value + "Q6"
    }

    fun markBiddingCached(value: Long): Long {
        return value + 1L
    }

    fun markBidFailedStart(value: String): String {
        return value + "lG6"
    }

    fun markNonBiddingFailure(value: Int): Int {
        return value + 1
    }

    /**
     * Reached at the end of every notifyFailure path, whichever branch was taken.
     */
    fun markFailureEnd(value: Long): Long {
        return value + 1L
    }

    fun markBiddingSourceMissing(value: Long): Long {
        return value + 1L
    }

    fun markBiddingSourceFetched(value: String): String {
        return value + "jGB6"
    }

    fun markNoFilling(value: String): String {
        return value + "6"
    }

    fun markLossNotified(value: String): String {
        return value + "Ggg6"
    }

    fun markFailureNotify(value: Int): Int {
        return value + 1
    }

    fun markTopOnUninitialized(value: Int): Int {
        return value + 1
    }

    fun markPangleUninitialized(value: String): String {
        return value + "lr6"
    }

    fun markBidSourceFetched(value: Long): Long {
        return value + 1L
    }

    fun markBidFailedFound(value: Int): Int {
        return value + 1
    }

    fun markBiddingInfoMissing(value: Long): Long {
        return value + 1L
    }

    fun markNullFilling(value: Long): Long {
        return value + 1L
    }

    fun markBidFailedReported(value: Long): Long {
        return value + 1L
    }

    /**
     * Called when groupIndex is past the last group, before the "ad null filling" failure.
     */
    fun markGroupsExhausted(value: Int): Int {
        return value + 1
    }

    /**
     * Called last in onRequestDone on every path, after any failure has already been sent.
     */
    fun markRequestDoneEnd(value: Int): Int {
        return value + 1
    }

    fun markBidSourceMissing(value: Int): Int {
        return value + 1
    }


}
