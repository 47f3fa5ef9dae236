/*
 * Loads a TopOn rewarded video and keeps it only once loaded, so show can tell a loaded ad from
 * one that is not; before then, show reports "ad not loaded" as an error. A successful load prices
 * the ad with TopOn's top eCPM, or 0.0 when that is missing, before onAdLoaded. Play start, play
 * failure, click, reward and close are relayed through the notify methods.
 */
package topon

import adbase.LoadedBiddingAd
import ads.events.AdLoadCallback
import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import xk.AdSourceInfo

/**
 * A rewarded video from TopOn: the source's placement loaded as a TopOn rewarded video, priced at
 * the eCPM TopOn reports, shown over the activity; the reward TopOn grants is reported.
 */
class TopOnRewardAd : LoadedBiddingAd() {
    private var ad: ATRewardVideoAd? = null

    fun loadRewardVideoAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<TopOnRewardAd>) {
        adBean = bean
        val reward = ATRewardVideoAd(context, bean.codeId)
        reward.setAdListener(object : ATRewardVideoListener {
            override fun onRewardedVideoAdLoaded() {
                // Stored only on success, so after a failed load show reports an error instead of
                // showing.
                ad = reward
                loadedAt(reward.checkAdStatus().atTopAdInfo?.ecpm ?: 0.0)
                callback.onAdLoaded(this@TopOnRewardAd)
            }

            override fun onRewardedVideoAdFailed(error: AdError) {
                // A numeric error code string becomes its int value; anything else becomes -1.
                callback.onLoadError(error.code.toIntOrNull() ?: -1, error.fullErrorInfo)
            }

            override fun onRewardedVideoAdPlayStart(info: ATAdInfo) = notifyShow()

            override fun onRewardedVideoAdPlayFailed(error: AdError, info: ATAdInfo?) = notifyError(error.fullErrorInfo)

            override fun onRewardedVideoAdPlayClicked(info: ATAdInfo) = notifyClick()

            // The reward is reported on its own, apart from the close that follows.
            override fun onReward(info: ATAdInfo) = notifyReward()

            override fun onRewardedVideoAdClosed(info: ATAdInfo) = notifyClose()
        })
        reward.load()
    }

    override fun show(activity: Activity?) {
        val loaded = ad
        if (loaded == null) {
            notifyError("ad not loaded")
            return
        }
        loaded.show(activity)
    }
}
