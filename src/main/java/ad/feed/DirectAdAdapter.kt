package ad.feed

import adkey.AdKeyHelper
import ads.callbacks.AdResultListener
import ads.events.AdDismissListener
import app.ad.PriceFormatter
import app.adrequest.BasAdSlot
import cache.AdCacheManager
import xn.AdRequest

/**
 * The direct (BAS) load of a location: the ads the app's own ad server sells directly, which need
 * no network SDK and no load. The waterfall is walked group by group; the first group that holds
 * `BAS` sources gives the highest-priced of them, handed on as (location, its key, its placement
 * id). A `bidding_style…#key` sub-style hands on the won bid held under that key instead.
 */
class DirectAdAdapter : BasAdSlot() {
    private var listener: AdResultListener? = null

    override fun loadAd(adRequest: AdRequest, adResultListener: AdResultListener?) {
        listener = adResultListener
        loadAdSource(adRequest, object : AdDismissListener {
            override fun onFailure(msg: String?) {
                listener?.onAdError("direct req failed: $msg")
            }
        })
    }

    override fun onLoadFailed(biddingKey: String) {
        val bid = AdCacheManager.getBiddingInfo(biddingKey)
        if (bid != null && AdCacheManager.hasAd(biddingKey)) {
            listener?.onAdResult(bid.adLocationCode, biddingKey, bid.adPosId)
        } else {
            listener?.onAdError("get local bidding adSource null")
        }
    }

    override fun onRequestDone() {
        val groups = adGroups
        if (groups == null || groups.size <= groupIndex) {
            groups?.firstOrNull()?.adGroupList?.firstOrNull()?.let { reportAdRequest(getReportTag(), it) }
            listener?.onAdError("ad no filling")
            return
        }
        val direct = groups[groupIndex].adGroupList.filter { "BAS" == it.platformType }
        val best = direct.maxByOrNull { it.ecpm?.toDoubleOrNull() ?: 0.0 }
        if (best == null) {
            nextGroup()
            return
        }
        direct.forEach {
            addReportLog(it.target.hashCode().toString(), it, "ad_request_start", 0, "req start: ")
            if (it === best) {
                addReportLog(it.target.hashCode().toString(), it, "ad_request_success", 0, "req success: victory",
                    PriceFormatter.formatPrice(it.ecpm?.toDoubleOrNull() ?: 0.0))
            } else {
                addReportLog(it.target.hashCode().toString(), it, "ad_request_success", 0, "req success: non-victory")
            }
        }
        markWinner(best.platformType)
        reportAdRequest(getReportTag(), best)
        listener?.onAdResult(adLocationCode, AdKeyHelper.buildKey(adLocationCode, best.codeId), best.codeId)
    }
}
