package pangle

import ads.events.AdLoadCallback
import android.content.Context
import android.view.ViewGroup
import bidding.BiddingAdData
import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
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
        PAGBannerAd.loadAd(bean.codeId, PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50), object : PAGLoadListener<PAGBannerAd> {
            override fun onAdLoaded(ad: PAGBannerAd) {
                bannerAd = ad
                ad.setAdInteractionListener(object : PAGAdInteractionListener {
                    override fun onAdShowed() = notifyShow()

                    override fun onAdClicked() = notifyClick()

                    override fun onAdDismissed() = notifyClose()
                })
                loadedAt((ad.mediaExtraInfo["price"] as? Number)?.toDouble() ?: 0.0)
                callback.onAdLoaded(this@PangleBannerAd)
            }

            override fun onError(code: Int, message: String) {
                callback.onLoadError(code, message)
            }
        })
    }

    override fun showIn(container: ViewGroup?) = putInto(container, bannerAd?.bannerView)
}
