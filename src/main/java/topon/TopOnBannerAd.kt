/*
 * Loads a TopOn banner into a view created up front, so showIn places the same view that
 * loadBannerAd set up. The view is kept even if the load fails. On load the price comes from the
 * top ad info, and a close removes the view from its parent before reporting it.
 */
package topon

import ads.events.AdLoadCallback
import android.content.Context
import android.view.ViewGroup
import bidding.BiddingAdData
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import xk.AdSourceInfo

/**
 * A banner from TopOn: the source's placement (codeId) loaded with the TopOn SDK, priced at the
 * eCPM TopOn reports; its banner view shows it.
 */
class TopOnBannerAd : BiddingAdData() {
    private var bannerView: ATBannerView? = null

    fun loadBannerAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<TopOnBannerAd>) {
        adBean = bean
        val view = ATBannerView(context)
        bannerView = view
        view.setPlacementId(bean.codeId)
        view.setBannerAdListener(object : ATBannerListener {
            override fun onBannerLoaded() {
                // Priced before onAdLoaded, so the callback already sees the eCPM.
                loadedAt(view.checkAdStatus().getATTopAdInfo().ecpm)
                callback.onAdLoaded(this@TopOnBannerAd)
            }

            override fun onBannerFailed(error: AdError) {
                // A numeric error code string becomes its int value; anything else becomes -1.
                callback.onLoadError(error.code.toIntOrNull() ?: -1, error.fullErrorInfo)
            }

            override fun onBannerClicked(info: ATAdInfo) = notifyClick()

            override fun onBannerShow(info: ATAdInfo) = notifyShow()

            override fun onBannerClose(info: ATAdInfo) {
                (view.parent as? ViewGroup)?.removeView(view)
                notifyClose()
            }
        })
        view.loadAd()
    }

    /**
     * Hands over the view the load created; before loadBannerAd has run, it is null.
     */
    override fun showIn(container: ViewGroup?) = putInto(container, bannerView)
}
