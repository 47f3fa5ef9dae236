package pangle

import adbase.LoadedBiddingAd
import ads.events.AdLoadCallback
import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import xk.AdSourceInfo

/**
 * A rewarded video from Pangle: the source's placement loaded as a Pangle rewarded ad, priced at
 * the price Pangle reports, shown over the activity; the reward Pangle grants is reported.
 */
class PangleRewardAd : LoadedBiddingAd() {
    private var ad: PAGRewardedAd? = null

    fun loadRewardVideoAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<PangleRewardAd>) {
        adBean = bean
        PAGRewardedAd.loadAd(bean.codeId, PAGRewardedRequest(), pangleLoad(callback, { it.mediaExtraInfo }) { ad = it })
    }

    override fun show(activity: Activity?) {
        val loaded = ad
        if (activity == null || loaded == null) {
            notifyError(if (activity == null) "activity is null" else "ad not loaded")
            return
        }
        ad = null
        loaded.setAdInteractionListener(object : PAGRewardedAdInteractionListener {
            override fun onAdShowed() = notifyShow()

            override fun onAdClicked() = notifyClick()

            override fun onAdDismissed() = notifyClose()

            override fun onUserEarnedReward(item: PAGRewardItem) = notifyReward()
        })
        loaded.show(activity)
    }
}
