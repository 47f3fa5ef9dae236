package pangle

import ads.events.AdLoadCallback
import android.content.Context
import android.view.ViewGroup
import bidding.BiddingAdData
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import xk.AdSourceInfo

/**
 * A banner from Pangle: the source's placement (codeId) loaded with the Pangle SDK, priced at the
 * price Pangle reports; its banner view shows it.
 */
class PangleBannerAd : BiddingAdData() {
    private var bannerAd: PAGBannerAd? = null

    fun loadBannerAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<PangleBannerAd>) {
        adBean = bean
        PAGBannerAd.loadAd(bean.codeId, PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50), pangleLoad(callback, { it.mediaExtraInfo }) {
            bannerAd = it
            it.setAdInteractionListener(pangleEvents())
        })
    }

    override fun showIn(container: ViewGroup?) = putInto(container, bannerAd?.bannerView)
}
