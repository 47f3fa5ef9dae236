/*
 * One ad object, two TopOn loaders: loadFeedDrawAd fills nativeAd and adView, and loadSplashAd
 * fills splashAd. show takes the splash path when splashAd is set and otherwise hands over to the
 * base class's show. Each loader stores the source bean first. On success it prices the ad through
 * loadedAt with TopOn's eCPM, then calls back. On failure TopOn's string error code is turned into
 * an int, with -1 when it is not numeric. Show, click, close and skip events are relayed through
 * the notify methods.
 */
package topon

import adbase.AdReward
import ads.events.AdLoadCallback
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.NativeAd
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import xk.AdSourceInfo

/**
 * A feed-draw (feed template) ad from TopOn: the source's placement loaded as a TopOn native ad,
 * priced at the eCPM TopOn reports, rendered by TopOn into its ad view when shown. Loaded as a
 * splash, it is a TopOn splash ad, shown in the container; its dismiss by a skip is told as a skip,
 * then a close.
 */
class TopOnAd : AdReward() {
    private var nativeAd: NativeAd? = null
    private var adView: ATNativeAdView? = null
    private var splashAd: ATSplashAd? = null

    fun loadFeedDrawAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<TopOnAd>) {
        adBean = bean
        // lateinit lets the listener read the loader it is passed to; the listener runs only after
        // makeAdRequest, by which time loader is set.
        lateinit var loader: ATNative
        loader = ATNative(context, bean.codeId, object : ATNativeNetworkListener {
            override fun onNativeAdLoaded() {
                val ad = loader.nativeAd
                // A loaded callback that delivers no ad is reported as error -1.
                if (ad == null) {
                    callback.onLoadError(-1, "TopOn native ad is null")
                    return
                }
                nativeAd = ad
                // The view is created empty at load time; content goes into it only when showIn
                // renders.
                adView = ATNativeAdView(context)
                loadedAt(ad.adInfo.ecpm)
                callback.onAdLoaded(this@TopOnAd)
            }

            override fun onNativeAdLoadFail(error: AdError) {
                // A numeric code such as "2" becomes 2; a code that is not a number becomes -1.
                callback.onLoadError(error.code.toIntOrNull() ?: -1, error.fullErrorInfo)
            }
        })
        loader.makeAdRequest()
    }

    override fun showIn(container: ViewGroup?) {
        val ad = nativeAd
        val view = adView
        // When nothing has loaded, no listeners are set and nothing is rendered, but putInto is
        // still called, with a null view.
        if (ad != null && view != null) {
            ad.setNativeEventListener(object : ATNativeEventListener {
                override fun onAdImpressed(view: ATNativeAdView, info: ATAdInfo) = notifyShow()

                override fun onAdClicked(view: ATNativeAdView, info: ATAdInfo) = notifyClick()
            })
            ad.setDislikeCallbackListener(object : ATNativeDislikeListener() {
                override fun onAdCloseButtonClick(view: ATNativeAdView, info: ATAdInfo) {
                    (view.parent as? ViewGroup)?.removeView(view)
                    notifyClose()
                }
            })
            ad.renderAdContainer(view)
        }
        putInto(container, view)
    }

    fun loadSplashAd(context: Context, bean: AdSourceInfo.SourceInfoListBean, callback: AdLoadCallback<TopOnAd>) {
        adBean = bean
        lateinit var splash: ATSplashAd
        splash = ATSplashAd(context, bean.codeId, object : ATSplashAdListener {
            override fun onAdLoaded(isTimeout: Boolean) {
                // Set before the callback, so onNoAdError can tell a failed load (splashAd still
                // null) from an error after loading.
                splashAd = splash
                // A missing top ad info prices the splash at 0.0.
                loadedAt(splash.checkAdStatus().atTopAdInfo?.ecpm ?: 0.0)
                callback.onAdLoaded(this@TopOnAd)
            }

            override fun onNoAdError(error: AdError) {
                if (splashAd == null) {
                    callback.onLoadError(error.code.toIntOrNull() ?: -1, error.fullErrorInfo)
                } else {
                    notifyError(error.fullErrorInfo)
                }
            }

            override fun onAdShow(info: ATAdInfo) = notifyShow()

            override fun onAdClick(info: ATAdInfo) = notifyClick()

            override fun onAdDismiss(info: ATAdInfo, extraInfo: ATSplashAdExtraInfo) {
                // A skip dismiss is told as a skip, then a close; any other dismiss only as a
                // close.
                if (extraInfo.dismissType == ATAdConst.DISMISS_TYPE.SKIP) {
                    notifySkip()
                }
                notifyClose()
            }
        })
        splash.loadAd()
    }

    /** A splash shows itself in the container through TopOn; a feed-draw ad is rendered there. */
    override fun show(activity: Activity?, container: ViewGroup?) {
        // Without a loaded splash, this falls through to the base class's show.
        val splash = splashAd ?: return super.show(activity, container)
        splash.show(activity, container)
    }
}
