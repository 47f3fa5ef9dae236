package ad.feed

import adkey.AdKeyHelper
import adloss.AdLossInfo
import ads.events.AdDismissListener
import ads.events.AdLoadCallback
import ads.init.AdSdkManager
import android.content.Context
import app.ad.Logger
import app.ad.PriceFormatter
import app.adrequest.AllianceBiddingSlot
import app.callback3.PsCallback
import bl.BiddingAdInfo
import cache.AdCacheManager
import gm.AdData
import so.BiddingAdSource
import xk.AdSourceInfo.SourceInfoListBean
import xn.AdRequest

/**
 * The alliance-bidding load of a location: every bidding source of the location (of any ad type)
 * is requested at once; once all have answered, the highest-priced ad wins. The won bid is kept in
 * the loaded-ad store under the location's bidding key, where the format loaders serve it (the
 * `bidding_style…#key` sub-style, or their cycle-end fallback) or report it lost; the other bids
 * are told they lost. The callback gets the outcome as a [gm.AdData].
 */
class AdCacheAdapter : AllianceBiddingSlot() {
    private var context: Context? = null
    private var callback: PsCallback? = null
    private val bids = ArrayList<BiddingAdSource>()

    override fun loadAd(context: Context, adRequest: AdRequest, psCallback: PsCallback?) {
        this.context = context
        callback = psCallback
        // The web-API sources carry the request; the bidding path of the base does not keep it.
        adReqSettingModel = adRequest
        loadBiddingAdSource(adRequest, object : AdDismissListener {
            override fun onFailure(msg: String?) {
                finish(null, "bidding req failed: $msg")
            }
        })
    }

    /** A bidding load has no sub-style of its own to serve. */
    override fun onLoadFailed(biddingKey: String) {
        finish(null, "no bidding sub-style: $biddingKey")
    }

    override fun onRequestDone() {
        val group = adGroups?.getOrNull(groupIndex)
        if (group == null || group.adGroupList.isEmpty()) {
            finish(null, "ad no filling")
            return
        }
        state = group.adGroupList.size
        resetWinner()
        bids.clear()
        val context = context
        group.adGroupList.forEach { bean ->
            addReportLog(bean.target.hashCode().toString(), bean, "ad_request_start", 0, "bid start: ")
            bean.xzAdReqSettingModel = adReqSettingModel
            when {
                context == null -> onBidFailed(bean, 0, "ad check: context = null")
                "tt_pangle" == bean.platformType && !AdSdkManager.isPangleInitialized() ||
                        "TopOn" == bean.platformType && !AdSdkManager.isTopOnInitialized() -> {
                    val message = bean.platformType + "sdk uninitialized"
                    Logger.debug(message)
                    onBidFailed(bean, 0, message)
                }
                !SourceAdLoader.load(context, bean, object : AdLoadCallback<BiddingAdSource> {
                    override fun onAdLoaded(adModel: BiddingAdSource) = onBidLoaded(adModel, bean)

                    override fun onLoadError(code: Int, msg: String) = onBidFailed(bean, code, msg)
                }) -> onBidFailed(bean, 0, "not support bidding source -> ${bean.platformType} ${bean.sourceType}")
            }
        }
    }

    private fun onBidLoaded(ad: BiddingAdSource, bean: SourceInfoListBean) {
        addReportLog(bean.target.hashCode().toString(), bean, "ad_request_success", 0, "bid response: ",
            PriceFormatter.formatPrice(ad.biddingEcpmLevel))
        synchronized(bids) {
            bids.add(ad)
        }
        answered()
    }

    private fun onBidFailed(bean: SourceInfoListBean, code: Int, message: String) {
        addReportLog(bean.target.hashCode().toString(), bean, "ad_request_failed", code, "bid failed: [$message]")
        answered()
    }

    /** Once every bidding source has answered, the highest price wins. */
    private fun answered() {
        if (nextRequestId() < state) {
            return
        }
        val winner = synchronized(bids) { bids.maxByOrNull { it.biddingEcpmLevel } }
        if (winner == null) {
            finish(null, "ad no filling")
            return
        }
        val bean = winner.adBean
        val price = winner.biddingEcpmLevel
        markWinner(bean.platformType)
        val key = AdKeyHelper.buildKey(adLocationCode.toString())
        AdCacheManager.putBiddingInfo(key, BiddingAdInfo(bean.id, bean.codeId, adLocationCode, bean.sourceType,
            bean.platformType, price, winner))
        synchronized(bids) {
            bids.filter { it !== winner }.forEach {
                it.notifyLoss(AdLossInfo(bean.platformType, price, 102))
                addReportLog(it.adBean.target.hashCode().toString(), it.adBean, "ad_request_failed", 0, "bid lost: ",
                    PriceFormatter.formatPrice(it.biddingEcpmLevel))
            }
        }
        reportAdRequest(getReportTag(), bean)
        finish(AdData(true, key, bean.sourceType, adLocationCode, price), "")
    }

    private fun finish(result: AdData?, message: String) {
        if (result == null) {
            Logger.warn("$adLocationCode bidding: $message")
        }
        callback?.onResult(result ?: AdData(false, "", "", adLocationCode, 0.0))
    }
}
