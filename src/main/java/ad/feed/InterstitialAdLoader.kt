/*
 * Loads an interstitial ad through a waterfall of ad groups and weighs it against a bidding ad
 * that may already be held in AdCacheManager under a location key. loadAd records the context, the
 * listener and any held bid, then passes the request to the base's loadAdSource. onRequestDone
 * takes the current group, keeps its INTERSTITIAL sources and starts a Pangle, WebApi or TopOn
 * load for each one. Each load result goes to onAdLoaded or reportFailed, which share a
 * finished-request counter with the base: the first success caches the ad and tells the listener,
 * and a group in which nothing wins moves on through nextGroup. traceError ends the request by
 * serving the held bidding ad, or by recording its loss, and reporting the error.
 */
package ad.feed

import android.content.Context
import app.ad.Logger
import app.ad.PriceFormatter
import app.adrequest.InterstitialSlot
import ads.events.AdDismissListener
import ads.events.AdLoadCallback
import ads.init.AdSdkManager
import ads.load.AdEventListener
import ja.InterstitialAd as AdData
import adloss.AdLossInfo
import cache.AdCacheManager
import xk.AdSourceInfo.SourceInfoListBean
import pangle.PangleInterstitialAd
import xn.AdRequest
import topon.TopOnInterstitialAd
import adkey.AdKeyHelper
import webapi.WebApiInterstitialAd

/**
 * Several of its counters and bid values are stored in the base's members through the delegated
 * properties at the end of the class.
 */
class InterstitialAdLoader : InterstitialSlot() {
    /**
     * Set by loadAd. Every platform load needs it, and when it is null the load ends the whole
     * request through traceError instead of requesting.
     */
    private var context: Context? = null
    private var listener: AdEventListener? = null
    /**
     * True only when the held bid in the cache has source type INTERSTITIAL. At the cycle end it
     * makes traceError serve that cached ad instead of recording a loss.
     */
    private var biddingMode = false
    /**
     * Location key of the held bid. It is empty until loadAd computes it, and every cache lookup,
     * loss record and removal of the bid uses it.
     */
    private var biddingKey = ""

    /**
     * Runs the next step of the waterfall at the base's groupIndex. A null adGroups list is
     * handled as a failed request.
     */
    override fun onRequestDone() {
        if (adGroups != null) {
            // A groupIndex past the last group means every group has been tried. traceError
            // decides, by the request's cycle-end flag, between the cached bidding ad and an error.
            if (adGroups!!.size <= groupIndex) {
                loading = true
                val data = adGroups!!.firstOrNull()
                if (data != null && data.adGroupList.isNotEmpty()) {
                    // Analysis is reported only for the first source of the first group, and only
                    // if that group has any sources.
                    analysis("sdk_interstitial", data.adGroupList[0])
                }
                traceError("")
            } else {
                loading = false
                val data = adGroups!![groupIndex]
                // totalReqCount grows by each group's INTERSTITIAL sources (the ones requested) and
                // is passed on as groupListSize. With groups of 2 and then 3 such sources, the
                // second group's requests are compared against 5.
                totalReqCount += data.adGroupList.count { "INTERSTITIAL" == it.sourceType }
                resetWinner()
                dispatchAdSources(data.adGroupName, data.adGroupList)
            }
        } else {
            traceError("")
        }
    }

    /**
     * Serves the held bidding ad directly, with the same steps as the bidding branch of
     * traceError: refresh its ECPM from the bid, log a bid success, cache it again under a key
     * built from the bid's location code and position id, and pass that key to the listener. A
     * miss on either cache lookup reports the same error.
     */
    override fun onLoadFailed(biddingKey: String) {
        val bidInfo = AdCacheManager.getBiddingInfo(biddingKey)
        if (bidInfo != null) {
            val price = bidInfo.adEcpmLevel
            val adData = AdCacheManager.getAdData(biddingKey) as AdData?
            if (adData != null) {
                adData.updateEcpmLevel(price)
                eventInfo(adData.adBean.hashCode().toString(), adData.adBean,
                        "ad_request_success", 0, "bid success: ", PriceFormatter.formatPrice(price))
                analysis("sdk_splash", adData.adBean)
                // The new source bean carries only the bid's source type, id and location code, so
                // the cached entry describes the bid rather than a waterfall source.
                val copyInfo = SourceInfoListBean()
                copyInfo.sourceType = bidInfo.adSourceType
                copyInfo.id = bidInfo.adId
                copyInfo.adLocationCode = bidInfo.adLocationCode
                val key = AdKeyHelper.buildAdKey(bidInfo.adLocationCode, bidInfo.adPosId)
                AdCacheManager.putAdSource(key, adData, copyInfo, adData.biddingEcpmLevel)
                if (listener != null) {
                    listener!!.onLoaded(key)
                }
            } else {
                if (listener != null) {
                    listener!!.onAdError("get local bidding adSource null")
                }
            }
        } else {
            if (listener != null) {
                listener!!.onAdError("get local bidding adSource null")
            }
        }
    }

    /**
     * The held bid is read before loadAdSource starts, because biddingMode, bidPrice and
     * bidWinnerPlatform decide what traceError does at the cycle end.
     */
    override fun loadAd(context: Context, xzAdReqSettingModel: AdRequest, listener: AdEventListener?) {
        this.context = context
        this.listener = listener
        biddingKey = AdKeyHelper.locationKey(xzAdReqSettingModel.adLocationCode.toString())
        if (AdCacheManager.hasBiddingInfo(biddingKey)) {
            val bidInfo = AdCacheManager.getBiddingInfo(biddingKey)
            if (bidInfo != null) {
                biddingMode = "INTERSTITIAL" == bidInfo.adSourceType
                // The bid price is kept as formatted text. traceError parses it back as a
                // number.
                bidPrice = PriceFormatter.formatPrice(bidInfo.adEcpmLevel)
                bidWinnerPlatform = bidInfo.adWinnerPlatform
            }
        }
        loadAdSource(xzAdReqSettingModel, object : AdDismissListener {
            // A failure of the request itself goes straight to traceError, with the result text
            // appended to the error message.
            override fun onFailure(result: String?) {
                val error = "interstitial req failed : $result"
                traceError(error)
            }
        })
    }

    /**
     * Ends the request. Before the base's sub-style cycle end, the reason goes straight to the
     * listener. At the cycle end, the held bid is first either served or recorded as lost and
     * removed.
     */
    private fun traceError(reason: String) {
        if (isSubStyleCycleEnd) {
            if (biddingMode) {
                // nothing came from the waterfall: fall back to the cached bidding ad
                val bidInfo = AdCacheManager.getBiddingInfo(biddingKey)
                val id = bidInfo?.adId
                val posId = bidInfo?.adPosId
                val locationCode = bidInfo?.adLocationCode
                val sourceType = bidInfo?.adSourceType
                val winnerPlatform = bidInfo?.adWinnerPlatform
                // A missing bid gives an ECPM of 1.0, and its id, position and location stay null.
                val ecpm = bidInfo?.adEcpmLevel ?: 1.0
                val adData = AdCacheManager.getAdData(biddingKey) as AdData?
                if (adData != null) {
                    adData.updateEcpmLevel(ecpm)
                    eventInfo(adData.adBean.hashCode().toString(), adData.adBean,
                            "ad_request_success", 0, "bid success: ", PriceFormatter.formatPrice(ecpm))
                    analysis("sdk_splash", adData.adBean)
                    val copyInfo = SourceInfoListBean()
                    copyInfo.sourceType = sourceType
                    copyInfo.id = id
                    copyInfo.adLocationCode = locationCode
                    // A null location code or position id becomes the text "null" in the key.
                    val key = AdKeyHelper.buildAdKey(locationCode.toString(), posId.toString())
                    AdCacheManager.putAdSource(key, adData, copyInfo, adData.biddingEcpmLevel)
                    if (listener != null) {
                        listener!!.onLoaded(key)
                    }
                } else {
                    if (listener != null) {
                        listener!!.onAdError(reason)
                    }
                }
            } else {
                // the cached bidding ad lost: report it and drop it
                if (AdCacheManager.hasBiddingInfo(biddingKey)) {
                    val bidInfo = AdCacheManager.getBiddingInfo(biddingKey)
                    if (bidInfo != null) {
                        // The loss price defaults to 1. A numeric bidPrice is scaled by 100,
                        // so "3" gives 300 and "3.5" gives 350. Text that is not a number throws
                        // NumberFormatException and leaves 1.
                        var adEcpm = 1
                        try {
                            val priceText = bidPrice
                            if (!priceText.isNullOrEmpty()) {
                                val reqPrice = priceText.toBigDecimal()
                                adEcpm = reqPrice.movePointRight(2).toInt()
                            }
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                        // The loss uses the winner platform text and code 102, the same code that
                        // reportBiddingInfo uses.
                        val lossInfo = AdLossInfo(bidWinnerPlatform.toString(), adEcpm, 102)
                        bidInfo.adData.setLossInfo(lossInfo)
                        eventInfo(bidInfo.adData.adBean.target.hashCode().toString(),
                                bidInfo.adData.adBean,
                                "ad_request_failed", 0, "bid failed: ",
                                PriceFormatter.formatPrice(bidInfo.adEcpmLevel))
                        analysis("sdk_splash", bidInfo.adData.adBean)
                        // After removal, later lookups with biddingKey find no bid, so it cannot
                        // be reported or served twice.
                        AdCacheManager.removeBiddingInfo(biddingKey)
                    }
                }
                if (listener != null) {
                    listener!!.onAdError(reason)
                }
            }
        } else {
            if (listener != null) {
                listener!!.onAdError(reason)
            }
        }
    }

    /**
     * Each filtered source receives the running totalReqCount, so completions are counted against
     * all INTERSTITIAL sources requested so far, not against this group alone.
     */
    private fun dispatchAdSources(groupName: String?, sources: List<SourceInfoListBean>) {
        val filtered = ArrayList<SourceInfoListBean>()
        for (source in sources) {
            // Only INTERSTITIAL sources are requested and counted. The others are ignored.
            if ("INTERSTITIAL" == source.sourceType) {
                filtered.add(source)
            }
        }
        if (filtered.isNotEmpty()) {
            for (source in filtered) {
                // The hash of the source's target is the request id for every event of that
                // source.
                val reqId = source.target.hashCode().toString()
                eventInfo(reqId, source, "ad_request_start", 0, "req start: ")
                when (source.platformType) {
                    "tt_pangle" -> {
                        loadPangleAd(groupName, totalReqCount, source)
                    }
                    "webapi" -> {
                        loadWebApiAd(groupName, totalReqCount, source)
                    }
                    "TopOn" -> {
                        loadTopOnAd(groupName, totalReqCount, source)
                    }
                    else -> {
                        val info = "non-support interstitial platform -> ${source.platformType}"
                        // An unsupported platform still counts as a finished, failed request, so
                        // the counter keeps moving toward nextGroup.
                        reportFailed(source, 0, info, groupName, totalReqCount)
                    }
                }
            }
            return
        }
        // This reports the error (at the cycle end after the held bid is weighed) and does not
        // request the next group.
        traceError("adSource type error")
    }

    /**
     * When the Pangle SDK is not initialized, the source is reported as failed through
     * reportFailed, which keeps the group count moving. A null context instead ends the whole
     * request through traceError.
     */
    private fun loadPangleAd(groupName: String?, groupListSize: Int, source: SourceInfoListBean) {
        if (AdSdkManager.isPangleInitialized()) {
            if (context != null) {
                PangleInterstitialAd().loadInterstitialAd(context!!, source, object :
                        AdLoadCallback<PangleInterstitialAd> {
                    override fun onAdLoaded(ad: PangleInterstitialAd) {
                        onAdLoaded(ad, source, groupName, groupListSize)
                    }

                    override fun onLoadError(code: Int, message: String) {
                        reportFailed(source, 0, message, groupName, groupListSize)
                    }
                })
            } else {
                traceError("ad check: context is null")
            }
        } else {
            val info = "${source.platformType}sdk uninitialized"
            Logger.debug(info)
            reportFailed(source, 0, info, groupName, groupListSize)
        }
    }

    /**
     * Same shape as loadPangleAd, but it checks the TopOn SDK instead.
     */
    private fun loadTopOnAd(groupName: String?, groupListSize: Int, source: SourceInfoListBean) {
        if (AdSdkManager.isTopOnInitialized()) {
            if (context != null) {
                TopOnInterstitialAd().loadInterstitialAd(context!!, source, object :
                        AdLoadCallback<TopOnInterstitialAd> {
                    override fun onAdLoaded(ad: TopOnInterstitialAd) {
                        onAdLoaded(ad, source, groupName, groupListSize)
                    }

                    override fun onLoadError(code: Int, message: String) {
                        reportFailed(source, 0, message, groupName, groupListSize)
                    }
                })
            } else {
                traceError("ad check: context is null")
            }
        } else {
            val info = "${source.platformType}sdk uninitialized"
            Logger.debug(info)
            reportFailed(source, 0, info, groupName, groupListSize)
        }
    }

    /**
     * Unlike the other two loaders, this one has no SDK check. The base's adReqSettingModel is
     * attached to the source before the load starts.
     */
    private fun loadWebApiAd(groupName: String?, groupListSize: Int, source: SourceInfoListBean) {
        source.xzAdReqSettingModel = adReqSettingModel
        if (context != null) {
            WebApiInterstitialAd().loadInterstitialAd(context!!, source, object :
                    AdLoadCallback<WebApiInterstitialAd> {
                override fun onAdLoaded(ad: WebApiInterstitialAd) {
                    onAdLoaded(ad, source, groupName, groupListSize)
                }

                override fun onLoadError(code: Int, message: String) {
                    reportFailed(source, 0, message, groupName, groupListSize)
                }
            })
        } else {
            traceError("ad check: context is null")
        }
    }

    /**
     * While the base's winnerSelected flag is clear, a success becomes the result: markWinner is
     * called, the ad is cached under a key built from the slot's location code and the source's
     * codeId, the listener gets that key, and the held bid is recorded as lost. Otherwise the
     * success is only logged. Either way, the finished count goes up.
     */
    private fun <T : AdData> onAdLoaded(adData: T, source: SourceInfoListBean, groupName: String?, groupListSize: Int) {
        val reqId = source.target.hashCode().toString()
        if (!isBidWinner.get()) {
            markWinner(source.platformType)
            val key = AdKeyHelper.buildAdKey(adLocationCode.toString(), source.codeId)
            AdCacheManager.putAdSource(key, adData, source, adData.biddingEcpmLevel)
            if (listener != null) {
                listener!!.onLoaded(key)
            }
            eventInfo(reqId, source, "ad_request_success", 0, "req success: victory")
            reportBiddingInfo()
        } else {
            eventInfo(reqId, source, "ad_request_success", 0, "req success: non-victory")
        }
        val nextState = increaseFinishedCount()
        // Analysis is reported once the finished count reaches the running total. With 2 of 3
        // requests already finished, the third completion reports it.
        if (nextState >= groupListSize) {
            analysis("sdk_interstitial", source)
        }
    }

    /**
     * Marks the held bid as beaten by the waterfall and removes it from the cache. Unlike
     * traceError, the loss carries the bid's own ECPM rather than the parsed bidPrice.
     */
    private fun reportBiddingInfo() {
        if (AdCacheManager.hasBiddingInfo(biddingKey)) {
            val bidInfo = AdCacheManager.getBiddingInfo(biddingKey)
            if (bidInfo != null) {
                val lossInfo = AdLossInfo(bidWinnerPlatform.toString(), bidInfo.adEcpmLevel, 102)
                bidInfo.adData.setLossInfo(lossInfo)
                eventInfo(bidInfo.adData.adBean.target.hashCode().toString(),
                        bidInfo.adData.adBean,
                        "ad_request_failed", 0, "bid failed: ", PriceFormatter.formatPrice(bidInfo.adEcpmLevel))
                AdCacheManager.removeBiddingInfo(biddingKey)
            }
        }
    }

    /**
     * Each failure counts as a finished request. Without a winner, the next group starts only when
     * the count equals the running total exactly: with a first group of 2, the second failure
     * gives 2 and calls nextGroup. With a winner, reaching the total only triggers analysis.
     */
    private fun reportFailed(source: SourceInfoListBean, code: Int, message: String, groupName: String?, groupListSize: Int) {
        eventInfo(source.target.hashCode().toString(), source, "ad_request_failed", code, "req failed: [$message]")
        val nextState = increaseFinishedCount()
        if (!isBidWinner.get()) {
            if (nextState == groupListSize) {
                nextGroup()
            }
        } else if (nextState >= groupListSize) {
            analysis("sdk_interstitial", source)
        }
    }

    // The base's members under the names this loader uses.
    private var totalReqCount: Int by ::state
    /**
     * bidPrice is stored in the base's requestId and bidWinnerPlatform in hostAddress, so reads
     * and writes go straight to those members.
     */
    private var bidPrice: String? by ::requestId
    private var bidWinnerPlatform: String? by ::hostAddress
    private val isBidWinner get() = winnerSelected
    /**
     * The base's nextRequestId acts as the finished-request counter. Its return value is what
     * onAdLoaded and reportFailed compare with groupListSize.
     */
    private fun increaseFinishedCount() = nextRequestId()
    private fun analysis(action: String, bean: SourceInfoListBean) = reportAdRequest(action, bean)
    /**
     * price defaults to null. Only the bid success and bid failure events pass a formatted price.
     */
    private fun eventInfo(key: String, bean: SourceInfoListBean, type: String, code: Int, msg: String, price: String? = null) =
        addReportLogToMap(key, bean, type, code, msg, price)
}
