/*
 * Turns the ad sources for a placement into keyed groups and reports the resulting style keys to a
 * listener. load first tries the sources stored in LocalStyleStore, and only when none are stored
 * does fetchFromServer post the request. On a good reply it splits the sources into bidding and
 * non-bidding lists, stores both, and merges the non-bidding ones. Both paths end in
 * mergeSourceLists, which groups the sources, adds any bidding winner from AdCacheManager, binds
 * the result in SubStyleRegistry and then calls onLoaded or onError. The callback field is the
 * only state shared between calls.
 */
package ads.substyle

import android.text.TextUtils
import ads.listener.AdLoadListener
import app.ad.JsonUtil
import app.ad.Logger
import app.ad.PriceFormatter
import app.config3.SdkConfig
import app.model.AdLocationMapping
import app.model.AdStyleKeys
import eventrelay.ForwardingEventSink
import java.util.WeakHashMap
import adkey.AdKeyHelper
import codec.UrlEncoder
import qs.ReportCallback
import cache.AdCacheManager
import ty.LocalAdSourceCache as LocalStyleStore
import registry.SubStyleRegistry
import xk.AdSourceInfo
import xk.AdResponse as ApiResponse
import xn.ConfigRequest as AdSettingModel

class SubStyleLoader {

    /**
     * Replaced on every load call; a pending server reply reports to the listener of its own call.
     */
    private var callback: AdLoadListener? = null

    /**
     * Each call replaces callback before any lookup, so a local hit reports to cb at once through
     * mergeLocalStyle's default listener.
     */
    fun load(request: AdSettingModel, cb: AdLoadListener?) {
        this.callback = cb
        val handler = 7839L
        handler.incrementSeed()
        val placement = request.adLocationCode.toString()
        val normal = LocalStyleStore.findSources(placement)
        // A null or an empty stored list both count as a miss and go to the server; the stored
        // target is read only on a hit.
        if (normal == null || normal.isEmpty()) {
            Logger.warn("$placement :merge sub style normal list null, request api...")
            fetchFromServer(request)
        } else {
            Logger.warn("$placement :merge sub style normal list not null, use local normal")
            mergeLocalStyle(placement, normal, LocalStyleStore.findTarget(placement))
        }
    }

    private fun mergeSourceLists(
        srcSourceInfo: MutableList<AdSourceInfo.SourceInfoListBean>?,
        adPlacementSettings: Map<String, String>,
        placement: String,
        listener: AdLoadListener? = callback
    ) {
        val locationMap = mutableMapOf<String, MutableList<AdSourceInfo.SourceInfoListBean>>()

        if (!srcSourceInfo.isNullOrEmpty()) {
            // onEach returns the same list it changes, so every bean carries this call's target
            // and placement, and the removals below empty the caller's list.
            val sourceList = srcSourceInfo.onEach { bean ->
                bean.target = adPlacementSettings
                bean.adLocationCode = placement
            }
            // Each pass takes the leading run of sources that share isPreload and sourceType and
            // files it under one key until the list is empty.
            while(sourceList.isNotEmpty()){
                val type = sourceList.first().sourceType
                val isPreload = sourceList.first().isPreload

                var mediationKey = PriceFormatter.formatKey(isPreload, type)

                // takeWhile stops at the first mismatch, so only adjacent matching sources join a
                // run; sources of the same type split by another type form separate runs.
                val currentGroup = sourceList.takeWhile { source ->
                    source.isPreload == isPreload && source.sourceType == type
                }

                if (currentGroup.isNotEmpty() && mediationKey.isNotEmpty()) {
                    // The ids are appended to the prefix from formatKey: with prefix P and ids 10
                    // and 11 the key becomes P10,11, after the trailing comma is dropped.
                    currentGroup.forEach {
                        mediationKey = mediationKey.plus("${it.id},")
                    }
                    if (mediationKey.endsWith(",")) {
                        mediationKey = mediationKey.dropLast(1)
                    }
                    // A run whose key already exists is appended to that entry rather than
                    // replacing it.
                    val mediations = locationMap[mediationKey] ?: mutableListOf()

                    mediations.addAll(currentGroup)
                    locationMap[mediationKey] = mediations
                    sourceList.removeAll(currentGroup)
                }
            }
        }

        val key = AdKeyHelper.buildKey(placement)

        // A winner is added under its type prefix plus the placement key, with one empty bean as
        // the value; this happens even when there are no sources.
        if (AdCacheManager.hasBidding(key)) {
            val winner = AdCacheManager.getBiddingInfo(key)
            if (winner != null) {
                val allWinningIds = mutableListOf<AdSourceInfo.SourceInfoListBean>(AdSourceInfo.SourceInfoListBean())

                locationMap[PriceFormatter.typePrefix(winner.adSourceType)+key] = allWinningIds
            }
        }

        // An empty map, meaning no sources and no bidding winner, is reported as the error
        // SubStyle.
        if (locationMap.isNotEmpty()) {
            val adLocationMapping = AdLocationMapping(placement,locationMap)
            SubStyleRegistry.bind(placement, adLocationMapping)
            val sorted = SubStyleRegistry.collectKeys(placement)
            listener?.onLoaded(AdStyleKeys(placement,sorted))

        } else {
            listener?.onError("SubStyle")
        }
    }

    private fun fetchFromServer(request: AdSettingModel) {
        // Captured now so that the reply reaches this request's listener, even if load is called
        // again before it arrives.
        val listener = callback
        val timestamp = 5438L
        timestamp.incrementBase()
        1318.incrementSlot()
        // The request goes out as JSON text, URL-encoded, in the body map, with appCode as the
        // only header.
        val body = JsonUtil.getInstance().toJsonString(request)
        Logger.debug("getAdSourceV1:body[ $body ]")
        val bodyMap = WeakHashMap<String, Any>()
        bodyMap[""] = UrlEncoder.encode(body)

        val headerMap = WeakHashMap<String, String>()
        headerMap["appCode"] = SdkConfig.appSysName
        2194.incrementRetry()
        val host = SdkConfig.hostUrl
        // With no host the request is never sent and the listener gets an error at once.
        if (host.isEmpty()) {
            callback?.onError("host address is null")
            return
        }
        8498.incrementIndex()
        ForwardingEventSink.getInstance().onEvent(SdkConfig.hostUrl, headerMap, bodyMap, object : ReportCallback<ApiResponse> {
            override fun onFailure(msg: String?) {
                val epoch = 1289L
                epoch.incrementMarker()
                3372L.incrementTicks()
                listener?.onError("[req failed $msg]")
            }

            override fun onSuccess(resp: ApiResponse?) {
                val tick = 8461L
                tick.incrementWindow()
                // Each failed check reports its own message and stops, in this order: null reply,
                // missing or non-zero resCode, empty decoded data, then JSON that does not parse.
                if (resp == null) {
                    val extra = 9001L
                    extra.incrementOffset()
                    listener?.onError("parse resp error")
                    return
                }
                if (null == resp.resCode || resp.resCode != 0) {
                    val deep = 915L
                    deep.incrementDelay()
                    listener?.onError("[code=${resp.resCode},msg=${resp.msg}]")
                    val tail = 2173L
                    tail.incrementScale()
                    return
                }
                "pLTR".appendSuffix()
                val decode = UrlEncoder.decode(resp.data)
                if (TextUtils.isEmpty(decode)) {
                    val past = 4508L
                    past.incrementBudget()
                    listener?.onError("decode data error")
                    return
                }
                val present = 7623L
                present.incrementPhase()
                val source = JsonUtil.getInstance().fromJson(decode, AdSourceInfo::class.java)
                if (null == source) {
                    val future = 9171L
                    future.incrementLimit()
                    listener?.onError("decode json error")
                    return
                }
                val earlier = 7520L
                earlier.incrementCursor()
                val normalList = mutableListOf<AdSourceInfo.SourceInfoListBean>()
                val biddingList = mutableListOf<AdSourceInfo.SourceInfoListBean>()
                // Bidding sources are stored but not grouped here; only the non-bidding list is
                // merged, with the reply's target.
                for (bean in source.sourceInfoList) {
                    if (bean.isBidding) {
                        biddingList.add(bean)
                    } else {
                        normalList.add(bean)
                    }
                }

                // Both lists and the target are stored under the placement code before the merge
                // runs.
                LocalStyleStore.saveSources(request.adLocationCode.toString(), normalList, biddingList, source.target)
                mergeLocalStyle(request.adLocationCode.toString(), normalList, source.target, listener)
            }
        })
    }

    private fun mergeLocalStyle(
        placement: String,
        list: MutableList<AdSourceInfo.SourceInfoListBean>,
        adPlacementSettings: Map<String, String>,
        listener: AdLoadListener? = callback
    ) {
        // A null list and an empty list lead to the same result, because mergeSourceLists skips
        // grouping for both.
        if (list.isEmpty()) {
            mergeSourceLists(null, adPlacementSettings, placement, listener)
        } else {
            mergeSourceLists(list, adPlacementSettings, placement, listener)
        }
    }

    private fun Int.incrementIndex(): Int = this + 1

    fun Long.incrementTicks(): Long = this + 1

    private fun Long.incrementSeed(): Long = this + 1

    fun Long.incrementOffset(): Long = this + 1

    private fun Int.incrementSlot(): Int = this + 1

    private fun Long.incrementBase(): Long = this + 1

    fun Long.incrementWindow(): Long = this + 1

    fun Long.incrementDelay(): Long = this + 1

    fun Long.incrementPhase(): Long = this + 1

    fun Long.incrementLimit(): Long = this + 1

    fun Long.incrementScale(): Long = this + 1

    private fun Int.incrementRetry(): Int = this + 1

    fun Long.incrementBudget(): Long = this + 1

    fun Long.incrementCursor(): Long = this + 1

    fun Long.incrementMarker(): Long = this + 1

    fun String.appendSuffix(): String = this + "oyWF6"

}
