/*
 * Turns ad-source configuration into ordered request groups for one ad location and keeps a
 * per-request log that is later reported as JSON. The load methods take sources from the local
 * cache, from a sub-style registry or from the server, and hand them to adDataGroup. adDataGroup
 * buckets the sources by concurrentParam into adGroups and then calls the subclass hook
 * onRequestDone, which walks the groups using groupIndex and nextGroup. Subclasses log each
 * source's request outcome with addReportLog. reportAdRequest collapses those logs through
 * buildReportJson, sends them, and retries on failure. The shared lock guards both log collections
 * across these calls.
 */
package app.adrequest

import aj.RequestLogRecord
import android.text.TextUtils
import ads.events.AdDismissListener
import ads.events.AdRequestListener
import ads.model.AdSourceType
import app.config3.SdkConfig
import codec.UrlEncoder
import app.ad.JsonUtil
import app.ad.Logger
import app.ad.PriceFormatter
import dj.AdGroup
import eventrelay.ForwardingEventSink
import qs.ReportCallback
import app.ad.EventReporter
import ty.LocalAdSourceCache
import registry.SubStyleRegistry as SubStyleSourceProvider
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import xk.AdResponse
import xk.AdSourceInfo
import xn.AdRequest
import xn.AdRequestBase

/**
 * Subclasses supply onRequestDone to drive the groups, onLoadFailed to handle bidding-style
 * sub-styles, and getReportTag as the tag for reported events.
 */
abstract class AdRequestController {
    /**
     * Created lazily and then cleared and refilled in place by adDataGroup, so any caller holding
     * this list sees the new groups.
     */
    var adGroups: MutableList<AdGroup>? = null
    /**
     * Maps a log key (the caller's key, or targetHash when that key is empty) to the records
     * logged under it; guarded by lock.
     */
    private var requestLogMap: ConcurrentHashMap<String, MutableList<RequestLogRecord>>? = null
    /**
     * Collapsed output of buildReportJson; it keeps its records until clearRecords runs.
     */
    private var requestLogRecords: MutableList<RequestLogRecord>? = null

    var isSubStyleCycleEnd: Boolean = false

    /**
     * Position of the current group in adGroups; adDataGroup resets it to 0 and nextGroup advances
     * it.
     */
    var groupIndex = 0

    @Volatile
    var state = 0
    // 是否在加载广告
    @Volatile
    var loading = false
    var requestId: String? = null
    var hostAddress: String? = null
    var adReqSettingModel: AdRequest? = null
    /**
     * Counts consecutive failed sends in reportAdRequest and is reset to 0 on success, on giving
     * up, or when there is nothing to send.
     */
    private var retryCount = 0

    /**
     * Copied from AdRequest.adFeedDrawWidth/Height by the load methods and stamped onto each
     * source in adDataGroup; -1 until set.
     */
    private var feedDrawWidth = -1
    private var feedDrawHeight = -1

    private val lock = ReentrantLock()

    /**
     * Reset to 0 by loadAdSource, so the first nextRequestId after a load returns 1.
     */
    private val requestSeq = AtomicInteger(0)
    var adLocationCode: String? = ""
    var sourceInfoList: MutableList<AdSourceInfo.SourceInfoListBean> = ArrayList()

    /**
     * Written by markWinner and resetWinner; the flag and winnerPlatform are two separate writes.
     */
    val winnerSelected = AtomicBoolean(false)
    @Volatile
    var winnerPlatform: String = ""

    /** 目标集合的 hashCode;请求日志 key 为空时用它作 key */
    private var targetHash: String = ""

    /**
     * Prepares sources for the subclass: it stamps request context onto each bean, groups beans by
     * concurrentParam, and then triggers onRequestDone.
     */
    fun adDataGroup(
        list: List<AdSourceInfo.SourceInfoListBean>,
        target: Map<String, String>?,
        adLocationCode: String?,
        bidding: Boolean = false,
    ) {
        val tempMap = mutableMapOf<String, MutableList<AdSourceInfo.SourceInfoListBean>>()
        // For bidding, every bean gets the same concurrentParam, so all bidding sources fall into
        // one group.
        list.map {
            if (bidding) {
                it.concurrentParam = "0.00"
            }
        }
        list.forEach {
            target?.let { t ->
                it.target = t
            }
            adLocationCode?.let { code ->
                it.adLocationCode = code
            }
            it.requireAdWidth = feedDrawWidth
            it.requireAdHeight = feedDrawHeight
            it.isBidding = bidding

            // Beans with the same concurrentParam share a group. Example: params "1", "2", "1"
            // give groups "1" (two beans) and "2" (one bean). mutableMapOf keeps first-seen order,
            // so groups come out in that order.
            val subList = tempMap[it.concurrentParam] ?: mutableListOf()
            subList.add(it)
            tempMap[it.concurrentParam] = subList
        }

        val groups: MutableList<AdGroup> = adGroups ?: mutableListOf<AdGroup>().also {
            adGroups = it
        }
        groups.clear()
        groupIndex = 0
        tempMap.forEach { (t, u) ->
            groups.add(AdGroup(t, u))
        }

        // Runs only after adGroups and groupIndex are reset, so the subclass starts at the first
        // group.
        onRequestDone()
    }

    /** The name and the argument names the subclasses log under. */
    fun addReportLog(
        key: String, adBean: AdSourceInfo.SourceInfoListBean,
        rTypeStr: String, rCode: Int = 0, msg: String, realEcpm: String? = null
    ) = addReportLogToMap(key, adBean, rTypeStr, rCode, msg, realEcpm)

    abstract fun onLoadFailed(err: String)
    abstract fun onRequestDone()
    abstract fun getReportTag(): String

    /**
     * 按 key 记录广告请求日志；key 为空时用 targetHash。
     */
    fun addReportLogToMap(
        key: String, adBean: AdSourceInfo.SourceInfoListBean,
        rTypeStr: String, rCode: Int = 0, rMsg: String, bPrice: String? = null
    ) {
        // The record type is 2 for "ad_request_start", 1 for "ad_request_success" and 0 for
        // anything else. If both the caller's key and targetHash are empty, nothing is logged.
        try {
            lock.lock()
            val logMap = requestLogMap ?: ConcurrentHashMap<String, MutableList<RequestLogRecord>>().also {
                requestLogMap = it
            }
            val rType = if (rTypeStr == "ad_request_start") 2
            else (if (rTypeStr == "ad_request_success") 1 else 0)
            val realKey = key.ifEmpty { targetHash }
            if (realKey.isNotEmpty()) {
                val logRecords = logMap[realKey] ?: mutableListOf()
                if (logRecords.isNotEmpty()) {
                    for (log in logRecords) {
                        // A matching adId/codeId with the same type is a duplicate and is dropped.
                        // A pending start (type 2) is updated in place to the new outcome. Any
                        // other match falls through and a further record is appended.
                        if (adBean.id == log.adId && adBean.codeId == log.codeId) {
                            if (rType == log.getrType()) {
                                return
                            } else if (2 == log.getrType()) {
                                log.setrType(rType)
                                log.setrMsg(rMsg)
                                log.setbPrice(bPrice)
                                log.setrCode(rCode)
                                return
                            }
                        }
                    }
                }
                val log = RequestLogRecord()
                log.setrType(rType)
                log.adId = adBean.id
                log.codeId = adBean.codeId
                log.setrCode(rCode)
                log.setrMsg(rMsg)
                log.setbPrice(bPrice)
                logRecords.add(log)
                logMap.put(realKey, logRecords)
            }
        } finally {
            lock.unlock()
        }
    }

    /**
     * 汇总 requestLogMap 里的请求日志（同 adId/codeId 只留一条）并转为 JSON。
     */
    fun buildReportJson(): String {
        try {
            lock.lock()
            // Records already collected by an earlier call stay in the list, so calling this again
            // without clearRecords does not add them twice.
            val records = requestLogRecords ?: mutableListOf<RequestLogRecord>().also {
                requestLogRecords = it
            }
            val logMap = requestLogMap
            logMap?.forEach { (t, u) ->
                if (u.isNotEmpty()) {
                    u.forEach { rl ->
                        if (2 == rl.getrType()) { // 没有收到响应的日志记为失败
                            rl.setrType(0)
                            rl.setrMsg("no receive response")
                        }
                        // When the same adId/codeId appears under several keys, only the first one
                        // met is kept.
                        val exist = records.any { rl.adId == it.adId && rl.codeId == it.codeId }
                        if (!exist) {
                            records.add(rl)
                        }
                    }

                }
            }
            return JsonUtil.getInstance().toJsonString(requestLogRecords)
        } finally {
            lock.unlock()
        }
    }

    /**
     * Fetches the ad-source list for the location, caches both its normal and bidding halves, and
     * groups the half named by adSourceType. Every failure path is reported through
     * failureListener.onFailure, and only on success does adDataGroup run.
     */
    fun requestAdSource(xzAdReqSettingModel: AdRequestBase, failureListener: AdDismissListener?, adSourceType: Int) {
        // Only these five fields of the request are sent as the body.
        val adSourceParams = AdRequestBase()
        adSourceParams.commonInfo = xzAdReqSettingModel.commonInfo
        adSourceParams.ecpm = xzAdReqSettingModel.ecpm
        adSourceParams.adLocationCode = xzAdReqSettingModel.adLocationCode
        adSourceParams.subStyle = xzAdReqSettingModel.subStyle
        adSourceParams.subStyleCycleEnd = xzAdReqSettingModel.subStyleCycleEnd

        val body = JsonUtil.getInstance().toJsonString(adSourceParams)
        Logger.debug("getAdSourceV1:body[ $body ]")
        val rawMap = WeakHashMap<String, Any>()
        rawMap[""] = UrlEncoder.encode(body)
        val headerMap = WeakHashMap<String, String>()
        val sdkConfig = SdkConfig.instance
        headerMap["appCode"] = sdkConfig.appSysName
        val url = sdkConfig.hostUrl
        // With no host configured no request is made, and the caller is told through onFailure.
        if (url.isEmpty()) {
            failureListener?.onFailure("host address is null")
            return
        }

        ForwardingEventSink.getInstance().onEvent(
            url,
            headerMap, rawMap,
            object : ReportCallback<AdResponse> {
                override fun onSuccess(response: AdResponse?) {
                    if (response != null) {
                        if (response.resCode != null && response.resCode == 0) {
                            val data = UrlEncoder.decode(response.data)
                            if (!TextUtils.isEmpty(data)) {
                                val adSource =
                                    JsonUtil.getInstance().fromJson(data, AdSourceInfo::class.java)
                                if (adSource != null) {
                                    if (!adSource.sourceInfoList.isNullOrEmpty()) {
                                        val normalList = ArrayList<AdSourceInfo.SourceInfoListBean>()
                                        val biddingList = ArrayList<AdSourceInfo.SourceInfoListBean>()
                                        adSource.sourceInfoList.forEach {
                                            if (it.isBidding) {
                                                biddingList.add(it)
                                            } else {
                                                normalList.add(it)
                                            }
                                        }
                                        Logger.warn("test group adSource: normal:${normalList.size} ,bidding:${biddingList.size}")

                                        // Both halves are cached even when only one is requested,
                                        // so a later load of the other type can be served locally.
                                        // The key is this controller's adLocationCode field, which
                                        // the load methods set before calling here.
                                        LocalAdSourceCache.instance.cacheAdSources(
                                            adLocationCode.toString(),
                                            normalList,
                                            biddingList,
                                            adSource.target,
                                        )
                                        if (adSourceType == AdSourceType.NormalType.instance.type &&
                                            normalList.isEmpty()
                                        ) {
                                            failureListener?.onFailure("[current req type: $adSourceType, server response normalList empty: ${normalList.size}]")
                                        } else if (adSourceType == AdSourceType.BiddingType.instance.type &&
                                            biddingList.isEmpty()
                                        ) {
                                            failureListener?.onFailure("[current req type: $adSourceType, server response biddingList empty: ${biddingList.size}]")
                                        } else {
                                            // 记下 target 的 hash，作请求日志的默认 key
                                            targetHash = adSource.target.hashCode().toString()
                                            // Any type other than normal takes the bidding list,
                                            // and only the bidding type sets bidding to true,
                                            // which merges everything into one "0.00" group.
                                            adDataGroup(
                                                if (adSourceType != AdSourceType.NormalType.instance.type) biddingList else normalList,
                                                adSource.target, xzAdReqSettingModel.adLocationCode,
                                                adSourceType == AdSourceType.BiddingType.instance.type,
                                            )
                                        }
                                    } else {
                                        failureListener?.onFailure("get adSource is null")
                                    }
                                } else {
                                    failureListener?.onFailure("decode json data error")
                                }
                            } else {
                                failureListener?.onFailure("decode data error")
                            }
                        } else {
                            failureListener?.onFailure("[code=${response.resCode},msg=${response.msg}]")
                        }
                    } else {
                        failureListener?.onFailure("parse data error")
                    }
                }

                override fun onFailure(errMsg: String?) {
                    failureListener?.onFailure("[req failed: $errMsg]")
                }
            })
    }

    /**
     * Uses the subclass's getReportTag and the bean's own target; adBean may be null.
     */
    fun innerReportEvent(event: String, adBean: AdSourceInfo.SourceInfoListBean?, errMsg: String = "") {
        EventReporter.reportEvent(getReportTag(), adBean, adBean?.target, event, errMsg)
    }

    /**
     * Under the lock, so it cannot interleave with logging or building the report.
     */
    fun clearRecords() {
        try {
            lock.lock()
            requestLogMap?.clear()
            requestLogRecords?.clear()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Advances to the following group and lets the subclass request it; it does not check the
     * index against adGroups.size.
     */
    fun nextGroup() {
        ++groupIndex
        onRequestDone()
    }

    /**
     * Loads normal sources. Sources are taken from the sub-style registry when subStyle is set,
     * otherwise from the local normal cache, and from the server when that cache is empty.
     */
    fun loadAdSource(xzAdReqSettingModel: AdRequestBase, callback: AdDismissListener) {
        this.adReqSettingModel = xzAdReqSettingModel as AdRequest
        adLocationCode = xzAdReqSettingModel.adLocationCode
        isSubStyleCycleEnd = xzAdReqSettingModel.subStyleCycleEnd

        if (xzAdReqSettingModel is AdRequest) {
            feedDrawWidth = xzAdReqSettingModel.adFeedDrawWidth
            feedDrawHeight = xzAdReqSettingModel.adFeedDrawHeight
        }
        requestSeq.set(0)
        state = 0
        // The bidding price is looked up by location code. 0.0 sends no ecpm to the server;
        // otherwise it becomes the floor for local sources.
        val biddingEcpm = PriceFormatter.instance.parsePrice(xzAdReqSettingModel.adLocationCode.toString())
        xzAdReqSettingModel.ecpm = if (biddingEcpm == 0.0) null else biddingEcpm.toString()
        // A bidding-style subStyle is not loaded here; onLoadFailed receives its second
        // '#'-separated segment.
        if (xzAdReqSettingModel.subStyle.toString().contains("bidding_style")) {
            onLoadFailed(xzAdReqSettingModel.subStyle.toString().split("#")[1])
        } else if (xzAdReqSettingModel.subStyle.isNullOrEmpty()) {
            val localNormal = LocalAdSourceCache.instance.getLocalNormal(adLocationCode.toString())
            if (localNormal.isNullOrEmpty()) {
                Logger.warn("$adLocationCode :local normal ad source list null, start request api")
                requestAdSource(
                    xzAdReqSettingModel,
                    callback,
                    AdSourceType.NormalType.instance.type
                )
            } else {
                Logger.warn("$adLocationCode :local normal ad source list not null, use local normal")
                // The filter is strictly greater than the floor. Example: with a floor of 1.5,
                // sources at 1.5 and 2.0 leave only 2.0. If nothing passes, the callback fails
                // instead of grouping.
                val higherSources = localNormal.filter {
                    it.ecpm.toDouble() > biddingEcpm
                }.toList()
                if (higherSources.isEmpty()) {
                    callback.onFailure("local adSource ecpm less local Bidding cacheEcpm: $biddingEcpm")
                } else {
                    val target = LocalAdSourceCache.instance.getLocalTargets(adLocationCode.toString())

                    targetHash = target.hashCode().toString()

                    adDataGroup(higherSources, target, xzAdReqSettingModel.adLocationCode, false)
                }
            }
        } else { // subStyle 不为null
            val localSubList = SubStyleSourceProvider.instance.getSubStyleList(
                adLocationCode.toString(),
                xzAdReqSettingModel.subStyle.toString()
            )
            if (localSubList.isNullOrEmpty()) { // 没有配置或是配置空
                callback.onFailure("get adSource is null")
            } else {
                val higherSources = localSubList.filter {
                    it.ecpm.toDouble() > biddingEcpm
                }.toList()
                if (higherSources.isEmpty()) {
                    callback.onFailure("local adSource ecpm less local Bidding cacheEcpm: $biddingEcpm")
                } else {
                    // Target and location are null here, so each bean keeps its own values, and
                    // targetHash is left as it was.
                    adDataGroup(higherSources, null, null, false)
                }
            }
        }
    }

    /**
     * Loads bidding sources, from the local bidding cache or else from the server. Unlike
     * loadAdSource, it applies no ecpm floor and does not reset requestSeq.
     */
    fun loadBiddingAdSource(xzAdReqSettingModel: AdRequestBase, callback: AdDismissListener) {
        adLocationCode = xzAdReqSettingModel.adLocationCode

        if (xzAdReqSettingModel is AdRequest) {
            feedDrawWidth = xzAdReqSettingModel.adFeedDrawWidth
            feedDrawHeight = xzAdReqSettingModel.adFeedDrawHeight
        }

        state = 0
        val localBidding = LocalAdSourceCache.instance.getLocalBidding(adLocationCode.toString())
        if (localBidding.isNullOrEmpty()) {
            Logger.warn("$adLocationCode :local bidding ad source list null, start request api")
            requestAdSource(
                xzAdReqSettingModel,
                callback,
                AdSourceType.BiddingType.instance.type
            )
        } else {
            Logger.warn("$adLocationCode :local bidding ad source list not null, use local bidding")
            val target = LocalAdSourceCache.instance.getLocalTargets(adLocationCode.toString())
            targetHash = target.hashCode().toString()
            adDataGroup(localBidding, target, xzAdReqSettingModel.adLocationCode, true)
        }
    }

    /**
     * Sequence numbers are 1, 2, 3 and so on after each loadAdSource.
     */
    fun nextRequestId(): Int {
        return requestSeq.incrementAndGet()
    }

    /** 标记一次请求已胜出 */
    fun markWinner(winnerPlatform: String) {
        winnerSelected.set(true)
        this.winnerPlatform = winnerPlatform
    }

    /** 清除胜出标记 */
    fun resetWinner() {
        winnerSelected.set(false)
        winnerPlatform = ""
    }

    /** 上报请求日志，失败时重试，连续失败 3 次后放弃并清空日志 */
    fun reportAdRequest(action: String, adBean: AdSourceInfo.SourceInfoListBean) {
        // Holds the reentrant lock, so the nested buildReportJson call, and a retry arriving on
        // this thread, can lock again.
        try {
            lock.lock()
            val records = buildReportJson()
            if (records.isNotEmpty()) {
                // Example: a first send fails and retryCount becomes 1, then 2, then 3. At 3 the
                // next call stops sending, reports "sdk_request_report_retry_fail" and clears the
                // logs.
                if (retryCount < 3) {
                    EventReporter.reportEvent(
                        action, adBean, adBean.target, "ad_request_success", records,
                        object : AdRequestListener {
                            override fun onRequested() {
                                retryCount = 0
                                clearRecords()
                            }

                            override fun onFailure(event: String, errMsg: String?) {
                                // The retry calls this method again, which rebuilds the JSON from
                                // whatever is logged at that moment.
                                ++retryCount
                                reportAdRequest(action, adBean)
                            }
                        })
                } else {
                    // Resetting here lets the next report start again with three attempts.
                    retryCount = 0
                    innerReportEvent("sdk_request_report_retry_fail", adBean, "report many times failed..")
                    clearRecords()
                }
            } else {
                retryCount = 0
            }
        } finally {
            lock.unlock()
        }
    }
}
