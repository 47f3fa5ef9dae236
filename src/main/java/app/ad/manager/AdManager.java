/*
 * Loads, caches and shows banner, full screen, interstitial, splash, feed template, native feed
 * and bidding ads through AdSdkManager, from one singleton. Each load or preload method first
 * checks that the context is non-null and that AdCacheManager holds a cache item for the location
 * code. It then fills an AdRequest and passes a wrapper listener that forwards results and errors
 * to the caller's listener. Preload methods report only a cacheKey. The matching display methods
 * turn that key back into an ad model through getCachedAd, attach an interaction listener and show
 * it, while the load-and-show variants do both steps inside one callback. Shared state is the
 * static instance, the static valueCache map, and a single eCPM value in SharedPreferences that
 * saveEcpm writes only while getSavedEcpm reports -1.0.
 */
package app.ad.manager;

import app.config.EventTracker;
import app.config.SessionManager;

import app.adjust.AdjustTracker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;


import gp.FeedNativeAd;
import adbase.AdReward;

import fd.FeedSize;

import gm.AdData;

import ja.InterstitialAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.callback.BaseEvent;
import app.callback.AdStateListener;

import ads.AdBaseListener;
import ads.AdCallback;
import ads.AdListenerAdapter;
import ads.AdSkipListener;
import ads.AdResultCallback;
import ads.InterstitialAdCallback;
import ads.InterstitialAdListener;
import ads.RewardAdListener;

import ads.show.AdShowListener;

import app.ad.callback.AbstractAdListener;
import app.ad.callback.FeedTemplateAdListener;
import app.ad.callback.SplashAdListener;
import app.ad.callback.TrackingAdListener;

import feed.FeedDrawListener;
import adbase.AdLoadListener;
import feed.FeedNativeListener;

import ads.load.AdEventListener;

import splash.SplashListener;

import ad.cache.AdCacheManager;

import ads.init.AdSdkManager;

import app.devinfo.ReportKeys;

import app.callback3.PsCallback;

import app.monitor.SharedPrefsUtil;
import app.ad.JsonUtil;

import app.callback4.AdRewardCallback;
import app.callback4.AdTrackingListener;
import app.callback4.FeedNativeCallback;
import app.callback4.FeedNativeLoadListener;
import app.callback4.FeedTemplatePreloadListener;

import fullscreen.FullScreenVideoListener;

import pg.CacheItem;
import sa.FullScreenAd;

import so.BiddingAdSource;


import bidding.BiddingAdData;

import xk.AdSourceInfo;

import xn.AdRequest;
import xn.ConfigRequest;


/**
 * 广告管理类，负责广告的加载、缓存和展示管理
 * 统一管理应用中的各类广告，包括横幅广告、插屏广告、全屏广告、开屏广告和信息流广告
 * 采用单例模式
 */
public class AdManager {

    // 保存广告业务配置key-value 的缓存列表
    public static final ConcurrentHashMap <String, String> valueCache = new ConcurrentHashMap <> ( );
    /**
     * Singleton slot that getInstance reads and fills on first use; every caller gets the manager
     * stored here.
     */
    public static  AdManager instance;

    /**
     * 获取AdManager的单例实例
     * 使用双重检查锁定模式确保线程安全的单例实现
     *
     * @return AdManager的单例实例
     */

    public static AdManager getInstance ( ) {
        // The first check skips the lock entirely once the instance exists, so steady-state calls
        // cost one field read.
        if ( instance == null ) {
            synchronized ( AdManager.class ) {
                // The second check inside the class lock stops two threads that both passed the
                // outer check from each constructing a manager; the later one sees the first one's
                // instance and skips creation.
                if ( instance == null ) {
                    instance = new AdManager ( );
                }
            }
        }
        // Always returns the same object after the first successful call, so the manager holds no
        // per-caller state beyond what is passed in.
        return instance;

    }


    /**
     * 空缓存通知，表示广告加载结果为空
     * 用于Bidding（竞价）策略加载方式
     * 当广告无法加载时，通过此方法通知业务层
     *
     * @param loadAdListener 监听事件
     * @param locationCode   广告位标识
     */
    public final void notifyEmptyLoad(PsCallback loadAdListener, String locationCode) {
        // With a null listener nothing is logged and nothing is sent, so the three bidding gates
        // in loadBiddingAd fail silently when the caller passes no callback.
        if ( loadAdListener != null ) {
            EventTracker.logEvent ("location_start", locationCode);
            // Builds a result from false, three empty strings and a 0.0 value; callers receive it
            // in place of a loaded ad whenever a bidding request cannot even be started.
            AdData notifyValue = new AdData (
                    false,
                    "",
                    "",
                    "",
                    0.0
            );
            loadAdListener.onResult (notifyValue);
            appendSuffixA ("EcyzPJSulIaDKMrn");
        }
    }


    /**
     * 回调通知缓存加载结果
     * 广告加载完成后，更新广告价值信息并通知业务层
     *
     * @param loadAdListener 监听事件
     * @param locationCode   广告位标识
     * @param value          广告价值数据
     */
    private void onCacheLoaded(PsCallback loadAdListener, String locationCode,
                               AdData value) {
        if ( loadAdListener != null ) {
            // Only a successful result saves a price, so failed bidding loads never touch the
            // stored eCPM; saveEcpm is keyed by the cache key carried inside the result.
            if ( value.getLoadResult ( ) ) {
                saveEcpm (value.getCacheKey ( ));
            }
            EventTracker.logEvent ("location_start", locationCode);
            // The result object is handed over unchanged, whether or not the load succeeded; the
            // listener decides what to do with a failed result.
            loadAdListener.onResult (value);
            appendSuffixM ("wzULIoYHafQGKdGsLujkrsnAIZ");

            return;
        }
        // A null listener drops the result after this warning, and because saveEcpm sits inside
        // the non-null branch, no price is saved in that case either.
        EventTracker.logWarning ("ad_loading_process_5-4", "callback null");
    }

    /**
     * 数据检查,判断此广告位是否存在缓存子请求广告
     * 用于在加载广告前验证缓存是否存在，避免无效请求
     *
     * @param locationCode 广告位标识
     * @return true-缓存存在可加载广告，false-无缓存无法加载
     */
    public  boolean hasCachedAd(String locationCode) {
        // Null or empty codes fail fast without touching the cache, so every loader rejects them
        // with its "No locationCode" error.
        if ( TextUtils.isEmpty (locationCode) ) {
            return false;
        }
        appendSuffixO ("eHyVoceolZATvwoOncByLSlYBWUNCjDd");
        // Existence is judged by AdCacheManager from the ad.cache package; the content of the item
        // is never inspected, only whether one is returned.
        CacheItem cacheItem = AdCacheManager.getInstance ( ).getCacheItem (locationCode);
        appendSuffixV ("w");

        // Every load, preload and fetchAdConfig call uses this result as its gate: a false here
        // ends the request before AdSdkManager is called.
        return cacheItem != null;
    }

    /**
     * 获取缓存值
     * 根据key从缓存中获取对应的值，如果不存在或无效则返回空字符串
     *
     * @param key 缓存key
     * @return String 缓存值，无效或不存在时返回空字符串
     */
    public  String getCachedValue(String key) {
        // Null and empty keys never reach the map, which a ConcurrentHashMap lookup with a null
        // key would reject with an exception.
        if ( TextUtils.isEmpty (key) ) {
            return "";
        }

        String cachedValue = valueCache.get (key);
        // The stored value, not the key, is passed to isValidLocation, so a value is returned only
        // when AdSdkManager.isPlacementReady accepts it; for example putCachedValue("a", "x")
        // followed by getCachedValue("a") yields "" unless "x" is a ready placement.
        if ( !isValidLocation (cachedValue) ) {
            cachedValue = "";
        }

        return cachedValue != null ? cachedValue : "";
    }

    /**
     * 获取广告数据缓存
     * 从缓存中获取对应cacheKey的广告数据，并进行有效性验证
     * 泛型T必须是BiddingAdSource的子类
     *
     * @param cacheKey 广告缓存key
     * @return T 广告数据，无效或不存在时返回null
     */
    public <T extends BiddingAdSource> T getCachedAd
            (String cacheKey) {
        // An empty cache key returns null, which every display method turns into its "no cache"
        // error.
        if ( TextUtils.isEmpty (cacheKey) ) {
            return null;
        }
        // The placement must be reported ready by AdSdkManager before the model is fetched; a key
        // that is not ready yields null instead of a stale model.
        if ( !isValidLocation (cacheKey) ) {
            return null;
        }
        // T is inferred from the caller's variable, and the cast happens at the caller's
        // assignment, so a model of another type surfaces there as ClassCastException; that is why
        // every caller wraps this call in a catch for that exception.
        return AdSdkManager.getAdModelByKey (cacheKey);
    }

    /**
     * 获取公共信息
     * 初始化事件跟踪器并获取公共参数
     *
     * @param qualityReport 质量报告
     * @return Map<String, Object> 公共信息，包含常用参数
     */
    public  Map<String, Object> getCommonInfo(boolean qualityReport) {
        // Tracking is initialised on each call before the common parameters are read; every
        // AdRequest built in this class passes false for the quality report flag.
        EventTracker.initTracking();
        return ReportKeys.getCommonParams (qualityReport);
    }


    /**
     * 获取广告位数据
     * 先从广告SDK获取，获取成功则保存到SharedPreferences，否则从SharedPreferences读取
     * 支持JSON序列化和反序列化存储
     *
     * @param locationCode 广告位标识
     * @return SourceInfoListBean 广告源信息列表Bean
     */
    public  AdSourceInfo.SourceInfoListBean getSourceInfo(String locationCode) {
        // Null or empty codes return null without consulting the SDK or SharedPreferences.
        if ( TextUtils.isEmpty (locationCode) ) {
            return null;
        }

        // The SDK's current data takes priority; SharedPreferences is only a fallback for when it
        // returns null.
        AdSourceInfo.SourceInfoListBean nativeData  = AdSdkManager.getSourceInfo (locationCode);
        try {
            if ( nativeData != null ) {
                // The stored slot is a single fixed key that does not include the location code,
                // so each successful lookup overwrites the previous one and the fallback returns
                // whichever bean was saved last, regardless of which location asked.
                SharedPrefsUtil.put ("wWfRoz0sp2dcoJ", "web_url_adData", JsonUtil.toJson (nativeData));
            } else {
                // An empty or missing stored string leaves nativeData null, so the method returns
                // null when both the SDK and the stored copy are absent.
                String cachedJson = SharedPrefsUtil.getString ("wWfRoz0sp2dcoJ", "web_url_adData");
                if ( !TextUtils.isEmpty (cachedJson) ) {
                    nativeData = JsonUtil.getInstance ( ).fromJson (cachedJson, AdSourceInfo.SourceInfoListBean.class);
                }
            }
        } catch ( Exception e ) {
            // Serialisation or parsing failures are swallowed; the method still returns whatever
            // nativeData held, so an SDK bean is returned even when writing its JSON copy throws.
            e.printStackTrace ( );
        }

        return nativeData;
    }


    /**
     * 保存ECPM数据
     * 尚未保存过ECPM且广告价格有效时（横幅广告除外），保存该广告的价格
     *
     * @param cacheKey 广告数据缓存key
     */
    public  void  saveEcpm (String cacheKey) {
        // This record comes from the AdCacheManager in the cache package, a different class from
        // the one hasCachedAd consults, and is looked up by cache key rather than location code.
        final cache.AdCacheManager.Record cacheItem = cache.AdCacheManager.INSTANCE.getRecord (cacheKey);
        // An unknown or empty cache key finds no record and leaves the stored eCPM untouched.
        if ( cacheItem == null ) {
            incrementIntL (0x729);
            return;
        }
        // Banner records never store a price, which is why the banner load path does not call
        // saveEcpm at all.
        if ( cacheItem.getAdSourceType ( ).equals ("BANNER") ) {
            incrementLongS (0x2022);
            return;
        }

        // Stores a price only while the saved value equals -1.0 and the real price is positive:
        // with -1.0 stored and a price of 2.5, 2.5 is written; a later price of 3.0 is then
        // ignored because 2.5 is no longer -1.0; a price of 0.0 is never written.
        if ( getSavedEcpm ( ) == -1.0 && cacheItem.getAdRealPrice ( ) > 0.0 ) {
            SharedPrefsUtil.putDouble ("dLjNBaE2BAF/Vs", "5R9fOrSRwO0ieI",
                    cacheItem.getAdRealPrice ( ));
            // The log line joins the stored price and the location code, for example "2.5 --
            // home_banner".
            EventTracker.logWarning ("save_test_ad_ecpm_suc",
                    cacheItem.getAdRealPrice ( ) + " -- " + cacheItem.getAdLocationCode ( ));
            incrementLongG (0x9a2);
        }

    }


    /**
     * 加载横幅广告
     * 根据提供的上下文、广告位标识、子类型和高度等参数加载横幅广告
     *
     * @param activity        当前上下文
     * @param locationCode    广告位标识
     * @param subStyle        广告位样式
     * @param height          广告高度
     * @param adStateListener 广告加载状态监听器
     */
    public  void  loadBanner(Context activity,
                                   String locationCode, String subStyle, int height, AdShowListener adStateListener) {
        incrementLongD (0x1ca);
        // Only null is tested here; the error text also mentions isFinishing, but a finishing
        // activity still proceeds to the request.
        if ( activity == null  ) {
            if ( adStateListener != null ) {
                adStateListener.onAdError ("Banner load activity == null || activity.isFinishing()");
            }
            incrementIntS (0x2377);
            return;
        }

        // A location with no cache item is rejected before any request object is built.
        if ( !hasCachedAd (locationCode) ) {
            if ( adStateListener != null ) {
                adStateListener.onAdError (
                        "Banner load " + locationCode + " No locationCode");
            }
            appendSuffixX ("OZTDfgMyKTsqiyOZMWAfRadJvVTRcJlRkN");
            return;
        }
        appendSuffixD ("ZroeXmJ");
        AdRequest  adParams = new AdRequest ( );
        incrementIntN (0x1c2d);
        adParams.setAdLocationCode (locationCode);
        appendSuffixG ("WlPRSruy");
        adParams.setSubStyle (subStyle);
        incrementIntI (0x1caa);
        // The same common parameters and web API data are attached by every loader except the
        // bidding path, which sends only the location code.
        adParams.setCommonInfo (getCommonInfo (false));
        incrementLongQ (0x24b);
        adParams.setWebApiInfors (ReportKeys.getWebApiInfors ( ));
        incrementIntF (0x131b);
        // The banner request always marks the sub-style cycle as ended, whatever the caller wants;
        // the other loaders take this flag from a parameter.
        adParams.setSubStyleCycleEnd (true);
        incrementIntG (0x9b1);
        // The caller's height is sent as the feed draw height, for example 50 from
        // preloadBannerDefault.
        adParams.setAdFeedDrawHeight (height);


        //广告请求

        appendSuffixK ("DIVpyoerSHuTdmDrUaXkc");
        // The banner goes through AdSdkManager.loadBanner. The wrapper listener null-checks
        // adStateListener, so callers may pass null. No price is saved on this path.
        AdSdkManager.loadBanner (activity,
                adParams,
                new AdShowListener ( ) {
                    @Override
                    public void onLoaded(@NonNull String cacheKey) {
                        if ( adStateListener != null ) {
                            adStateListener.onLoaded (cacheKey);
                        }

                    }

                    @Override
                    public void onAdError(@NonNull String errorMessage) {
                        if ( adStateListener != null ) {
                            adStateListener.onAdError (errorMessage);
                        }
                    }
                });
        incrementIntM (0x23d1);
    }

    /**
     * 预加载全屏广告（带子类型）
     * 提前加载全屏广告，以便在需要时能够快速展示
     *
     * @param activity         活动上下文，用于初始化广告
     * @param locationCode     广告位ID，标识要预加载的广告位置
     * @param subStyle         广告位子类型标识
     * @param cycleEnd         是否循环结束标识
     * @param preloadListener 广告事件监听器，用于处理广告事件回调
     */
    public void preloadFullScreen(Context activity,
                                  String locationCode, String subStyle, boolean cycleEnd,
                                  InterstitialAdListener preloadListener) {
        // Context and cache checks report through notifyError, which does not log, unlike
        // notifyAdError used by the show paths.
        if ( isContextNull (activity) ) {
            notifyError ("Preload full scree context == null ", preloadListener);
            return;
        }

        // The location code is appended directly to the message without a separator, for example
        // "Preload full scree No locationCodehome".
        if ( !hasCachedAd (locationCode) ) {
            notifyError ("Preload full scree No locationCode" + locationCode, preloadListener);
            return;
        }

        AdRequest adParams = new AdRequest ( );
        adParams.setAdLocationCode (locationCode);
        adParams.setCommonInfo (getCommonInfo (false));
        adParams.setWebApiInfors (ReportKeys.getWebApiInfors ( ));
        adParams.setSubStyle (subStyle);
        // The cycle-end flag comes from the caller here, unlike loadBanner, which forces it to
        // true.
        adParams.setSubStyleCycleEnd (cycleEnd);


        // Only loads into the cache; nothing is shown until displayPreloadFullScreen is called
        // with the cache key delivered to onLoaded.
        AdSdkManager.loadFullScreenVideo (
                activity,
                adParams,
                new  FullScreenVideoListener ( ) {
                    @Override
                    public void onLoaded(String cacheKey) {
                        // The price is saved before the listener checks, so it is recorded even
                        // when the caller passed no listener; an empty key finds no record and
                        // saves nothing.
                        saveEcpm (cacheKey);
                        if ( preloadListener != null ) {
                            // An empty cache key is turned into an error, so callers only ever
                            // receive a non-empty key through onLoaded.
                            if ( TextUtils.isEmpty (cacheKey)) {
                                forwardError (AdManager.this, " preload full scree " +
                                        "cacheKey is null", preloadListener);
                            }else {
                                preloadListener.onLoaded (cacheKey);
                            }
                        }
                    }

                    @Override
                    public void onAdError(String errorMessage) {
                        // SDK failures are prefixed with "preload full scree failed " and sent
                        // through forwardError, which drops them when the listener is null.
                        forwardError (AdManager.this,
                                "preload full scree failed " + errorMessage, preloadListener);
                    }
                });
    }
    /**
     * 预加载全屏广告（默认子类型）
     * 提前加载全屏广告，以便在需要时能够快速展示
     *
     * @param activity         活动上下文，用于初始化广告
     * @param locationCode     广告位ID，标识要预加载的广告位置
     * @param cycleEnd         是否循环结束标识
     * @param preloadListener 广告事件监听器，用于处理广告事件回调
     */
    public  void preloadFullScreenDefault(Context activity,
                                                 String locationCode, boolean cycleEnd, InterstitialAdListener preloadListener) {
      // Delegates with an empty sub style, so the request carries "" rather than leaving the field
      // unset.
      preloadFullScreen(activity,
              locationCode, "", cycleEnd,preloadListener);
    }

    /**
     * 预加载横幅广告
     * 提前加载横幅广告，以便在需要时能够快速展示
     *
     * @param activity        活动上下文对象
     * @param locationCode    广告位ID
     * @param height          广告高度
     * @param adStateListener 广告状态监听器
     */
    public  void preloadBanner(Context activity, String locationCode, int height, AdShowListener adStateListener) {
        incrementLongT (0x22d7);
        // Preloading a banner is the same request as loadBanner with an empty sub style; the cache
        // key arrives through the listener's onLoaded.
        loadBanner (activity, locationCode, "", height, adStateListener);
        incrementLongB (0x101f);
        incrementIntA (0xc03);
    }

    /**
     * 预加载信息流模板广告
     * 提前加载信息流广告，以便在需要时能够快速展示
     *
     * @param activity         活动上下文对象
     * @param locationCode     广告位ID
     * @param subStyle         广告位子类型标识
     * @param cycleEnd         是否循环结束标识
     * @param feedSize         信息流广告尺寸（可为null）
     * @param adStateListener   广告事件监听器，用于处理广告事件回调
     */
    public  void preloadFeedTemplate(Context activity,
                                            String locationCode,
                                            String subStyle,
                                            boolean cycleEnd,
                                            FeedSize feedSize,
                                            FeedTemplatePreloadListener adStateListener) {
        // A null context or unknown location ends the preload with an error on the listener, or
        // silently when the listener is null.
        if ( isContextNull (activity) ) {
            notifyError ("context == null", adStateListener);
            return;
        }

        if ( !hasCachedAd (locationCode) ) {
            notifyError ("No locationCode", adStateListener);
            return;
        }

        AdRequest adParams = new AdRequest ( );
        adParams.setAdLocationCode (locationCode);
        adParams.setCommonInfo (getCommonInfo (false));
        adParams.setWebApiInfors (ReportKeys.getWebApiInfors ( ));
        adParams.setSubStyle (subStyle);
        adParams.setSubStyleCycleEnd (cycleEnd);
        // Only positive dimensions are sent: a FeedSize of width 0 and height 250 sets the height
        // only, and a null FeedSize leaves both at the request's defaults.
        if ( feedSize != null ) {
            if ( feedSize.getWidth ( ) > 0 ) {
                adParams.setAdFeedDrawWidth (feedSize.getWidth ( ));
            }
            if ( feedSize.getHeight ( ) > 0 ) {
                adParams.setAdFeedDrawHeight (feedSize.getHeight ( ));
            }
        }


        // Unlike the full screen and interstitial preloads, this path never calls saveEcpm, so
        // feed template prices do not feed the stored eCPM.
        AdSdkManager.loadFeedDraw (activity, adParams, new FeedDrawListener ( ) {

            @Override
            public void onLoaded(String cacheKey) {
                if ( adStateListener != null ) {
                    // An empty cache key becomes an error, so onLoaded only ever delivers a key
                    // that displayFeedTemplate can look up.
                    if ( TextUtils.isEmpty (cacheKey)) {
                        forwardError (AdManager.this, " preload feed template " +
                                "cacheKey is null", adStateListener);
                    }else {
                        adStateListener.onLoaded (cacheKey);
                    }
                }

            }

            @Override
            public void onAdError(String errorMessage) {
                // Failures are reported with the "feed template preload failed " prefix and no
                // logging, since they go through notifyError.
                forwardError (AdManager.this,
                        "feed template preload failed " + errorMessage,
                        adStateListener);
            }
        });
    }

    /**
     * 预加载横幅广告（默认参数）
     * 提前加载横幅广告，使用默认高度50加载指定位置的广告
     *
     * @param activity        活动上下文对象
     * @param locationCode    广告位ID
     * @param adStateListener 广告事件监听器，用于处理广告事件回调
     */
    public void preloadBannerDefault(Context activity, String locationCode, AdShowListener adStateListener) {
        appendSuffixE ("xrDRlrwuhKXDIgUOZcZQUtNAbIgXsVMvlMyOKkfhCwLiBCrY");
        // Fixed height of 50 and an empty sub style; everything else follows preloadBanner and
        // loadBanner.
        preloadBanner (activity, locationCode, 50, adStateListener);
        appendSuffixF ("mIzQ");
        appendSuffixH ("MsvmSsuVFueDwAeNcvRGtpEv");

    }


    /**
     * 预加载插屏广告
     * 提前加载插屏广告，以便在需要时能够快速展示
     *
     * @param activity        活动上下文对象
     * @param locationCode    广告位ID
     * @param subStyle        广告位子类型
     * @param cycleEnd        是否小循环结束标识
     * @param preloadListener  广告事件监听器，用于处理广告事件回调
     */
    public  void preloadInterstitial(Context activity, String locationCode, String subStyle, boolean cycleEnd, RewardAdListener preloadListener) {
        // The preload listener type must also be a BaseEvent, because notifyError and forwardError
        // accept only that type.
        if ( isContextNull (activity) ) {
            notifyError (" preload Interstitial context == null", preloadListener);
            return;
        }

        // The missing location code is added to the message, so the log text names the failing
        // placement.
        if ( !hasCachedAd (locationCode) ) {
            notifyError (" preload Interstitial No locationCode " + locationCode,
                    preloadListener);
            return;
        }
        AdRequest adParams = new AdRequest ( );
        adParams.setAdLocationCode (locationCode);
        adParams.setCommonInfo (getCommonInfo (false));
        adParams.setWebApiInfors (ReportKeys.getWebApiInfors ( ));

        adParams.setSubStyle (subStyle);
        adParams.setSubStyleCycleEnd (cycleEnd);

        //广告请求
        AdSdkManager.loadInterstitial (
                activity,
                adParams,
                new  AdEventListener ( ) {
                    //预缓存成功
                    @Override
                    public void onLoaded(String cacheKey) {
                          // The price is saved before the listener null check, as in
                          // preloadFullScreen, so the stored eCPM can be set even with no
                          // listener.
                          saveEcpm (cacheKey);
                        if ( preloadListener != null ) {
                            // An empty key becomes an error; the caller only receives usable keys,
                            // which displayInterstitial later needs.
                            if ( TextUtils.isEmpty (cacheKey)) {
                                forwardError (AdManager.this, " preload Interstitial " +
                                        "cacheKey is null", preloadListener);
                            }else {
                                preloadListener.onLoaded (cacheKey);
                            }
                        }


                    }

                    //预缓存失败
                    @Override
                    public void onAdError(String errorMessage) {

                        // The SDK error text is forwarded after a " preload Interstitial " prefix.
                        forwardError (AdManager.this,
                                " preload Interstitial " + errorMessage, preloadListener);
                    }
                }
        );
    }

    /**
     * 加载加载页广告
     *
     * @param activity        活动上下文对象
     * @param locationCode    广告位ID
     * @param subStyle        广告位子类型
     * @param cycleEnd        是否循环结束标识
     * @param adStateListener 广告事件监听器，用于处理广告事件回调
     */
    public  void loadLoadingScreen(Context activity, String locationCode,
                                          String subStyle, boolean cycleEnd, AdBaseListener adStateListener) {
        // Errors go straight to the listener's onAdError without the EventTracker logging that
        // notifyAdError adds.
        if ( isContextNull (activity) ) {
            if ( adStateListener != null ) {
                adStateListener.onAdError ("activity == null || activity.isFinishing()");
            }
            return;
        }
        // A location without a cache item stops here, before any request is sent.
        if ( !hasCachedAd (locationCode) ) {
            if ( adStateListener != null ) {
                adStateListener.onAdError ("loading screen No locationCode");
            }
            return;
        }

        AdRequest adParams = new AdRequest ( );
        adParams.setAdLocationCode (locationCode);
        adParams.setCommonInfo (getCommonInfo (false));
        adParams.setWebApiInfors (ReportKeys.getWebApiInfors ( ));
        adParams.setSubStyleCycleEnd (cycleEnd);
        // Null or empty sub styles are not sent, leaving the request's own default;
        // loadOpenScreen, by contrast, skips only null.
        if ( !TextUtils.isEmpty (subStyle) ) {
            adParams.setSubStyle (subStyle);
        }
        // The caller's listener is handed to loadSplash directly, with no wrapper, no null check
        // and no saveEcpm, so all results and errors come from AdSdkManager itself.
        AdSdkManager.loadSplash (activity, adParams, adStateListener);
    }

    /**
     * 加载加载页广告（不指定子类型）
     *
     * @param context        上下文对象
     * @param locationCode   广告位ID
     * @param cycleEnd       是否循环结束标识
     * @param adBaseListener 广告事件监听器
     */
    public  void loadLoadingScreenDefault(Context context, String locationCode,
                                                 boolean cycleEnd, AdBaseListener adBaseListener) {
        // Passes a null sub style, which loadLoadingScreen's isEmpty check leaves unset.
        loadLoadingScreen(context, locationCode, null, cycleEnd, adBaseListener);
    }

    /**
     * 保存广告缓存值
     * 将广告相关的缓存值保存到内存缓存中
     *
     * @param key   缓存key
     * @param value 缓存值
     */
    public  void putCachedValue(String key, String value) {
        // An empty key is ignored, so values can never be stored under "" or null.
        if ( TextUtils.isEmpty (key) ) {
            incrementLongC (0x21c4);
            return;
        }
        // A ConcurrentHashMap rejects null values with a NullPointerException, so callers must
        // pass a non-null value; an existing value under the same key is replaced.
        valueCache.put (key, value);
    }

    /**
     * 展示预下载的全屏广告
     *
     * @param activity        活动上下文对象
     * @param locationCode    广告位ID
     * @param cacheKey        缓存key
     * @param adStateListener 广告加载状态监听器
     */
    public  void displayPreloadFullScreen(Activity activity,
                                          String locationCode, String cacheKey, AdCallback adStateListener) {
        incrementIntP (0x2176);
        // Only null is tested; the message also mentions isFinishing and appends the location code
        // without a separator.
        if ( activity == null ) {
            notifyAdError ("activity == null || activity.isFinishing()" + locationCode, adStateListener);
            incrementLongJ (0x1aad);
            return;
        }

        incrementIntU (0x26d6);
        FullScreenAd fullScreenAd  = null;
        incrementIntB (0xcd8);
        try {
            // A cached model of another ad type triggers ClassCastException at this assignment; it
            // is caught and treated the same as a missing cache entry.
            fullScreenAd = getCachedAd (cacheKey);
        } catch ( ClassCastException e ) {
            e.printStackTrace ( );
        }
        appendSuffixW ("bodXKgrMSFyEiFeeeXQjfX");
        // Covers an empty key, a placement that is not ready, an unknown key and a wrong type
        // alike, all reported as missing cache.
        if ( fullScreenAd == null ) {
            notifyAdError ("Display preload full screen without corresponding cache " + locationCode, adStateListener);
            incrementIntE (0xb2d);
            return;
        }
        if ( adStateListener != null ) {
            // The listener is told the ad is loaded before the interaction listener is attached
            // and before show runs, so it can prepare UI ahead of display callbacks.
            adStateListener.onAdLoaded ( );
        }
        // An empty anonymous subclass of AbstractAdListener ties display events to the location
        // code and the caller's callback.
        fullScreenAd.setAdInteractionListener (new  AbstractAdListener (locationCode, adStateListener) {
        });
        // Showing must come after setAdInteractionListener, or events raised during show would not
        // reach the caller.
        fullScreenAd.show (activity);

        appendSuffixJ ("IwdOFgSOxQPAziPMbOSm");
        appendSuffixP ("wOirqkCkGPWB");


    }

    /**
     * 展示预加载的插屏广告
     *
     * @param activity        活动上下文对象
     * @param locationCode    广告位ID
     * @param cacheKey        缓存key
     * @param adStateListener 广告事件监听器
     */
    public  void displayInterstitial(Activity activity,
                                     String locationCode, String cacheKey, InterstitialAdCallback adStateListener) {
        // A null activity is reported through notifyAdError, which logs it even when the listener
        // is null.
        if ( activity == null ) {
            notifyAdError ("Show preloaded interstitial activity == null || activity.isFinishing()", adStateListener);
            incrementIntC (0xfd7);
            return;
        }
        incrementLongO (0x2529);
        InterstitialAd interstitialAd  = null;
        appendSuffixQ ("UuPpkNOiMqxAexpQTzeDaYgvWxxBsSzNmYcWiwgVE");
        try {
            // The catch turns a cached model that is not an InterstitialAd into a null, handled
            // below as "Interstitial No Cache".
            interstitialAd = getCachedAd (cacheKey);
        } catch ( ClassCastException e ) {
            e.printStackTrace ( );
        }
        if ( interstitialAd == null ) {
            notifyAdError ("Interstitial No Cache", adStateListener);
            incrementLongI (0x13f4);
            return;
        }
        incrementLongR (0x247c);
        if ( adStateListener != null ) {
            // onAdLoaded fires before the adapter is attached and the ad is shown, the same order
            // as the other display methods.
            adStateListener.onAdLoaded ( );
        }
        // AdListenerAdapter bridges the ad's interaction events to the caller's callback, tagged
        // with the location code.
        interstitialAd.setAdInteractionListener (new AdListenerAdapter (locationCode, adStateListener));
        interstitialAd.show (activity);
        incrementLongP (0x247);
        appendSuffixN ("UlSfMlozIIlHgziryywCmDTkG");
    }

    /**
     * 展示预加载的原生信息流广告
     * 从缓存中获取原生广告并展示到广告容器中，同时转发点击、关闭、展示和错误事件
     *
     * @param activity        活动上下文对象
     * @param locationCode    广告位ID
     * @param cacheKey        缓存key
     * @param adContainer     广告容器，用于承载广告视图
     * @param adEventListener 广告事件监听器，用于处理广告事件回调
     */
    public  void displayFeedNative(Activity activity, String locationCode, String cacheKey,
                                   ViewGroup adContainer, FeedNativeCallback adEventListener) {
        // No activity null check is made here, so a null activity is passed through to show
        // unchanged.
        FeedNativeAd adModel = null;
        try {
            adModel = getCachedAd (cacheKey);
        } catch ( ClassCastException e ) {
            e.printStackTrace ( );
        }

        // An empty, unknown, not-ready or mistyped cache key all end here with one error, and
        // onAdLoaded is never called on this path.
        if ( adModel == null ) {
            notifyAdError ("FeedNative Cache is empty", adEventListener);
            return;
        }
        // The interaction listener is built inline, so this is the one display path that also
        // reports clicks and shows to AdjustTracker.
        adModel.setAdInteractionListener (new AdLoadListener ( ) {
            @Override
            public void onAdClick() {
                if ( adEventListener != null ) {
                    adEventListener.onAdClick ( );
                }
                // Every click is tracked, whether or not the caller passed a listener.
                AdjustTracker.trackEvent ("app_ad_click");
            }

            @Override
            public void onAdClose() {
                if ( adEventListener != null ) {
                    adEventListener.onAdClose ( );
                }
            }

            @Override
            public void onAdShow() {
                if ( adEventListener != null ) {
                    adEventListener.onAdShow ( );
                }
                // Each show is recorded against the location code in AdCacheManager, keeping
                // per-placement show counts there in step with what users saw.
                AdCacheManager.getInstance ( ).recordShow (locationCode);
                AdjustTracker.trackEvent ("app_ad_show");
                incrementLong (0x1a02);
            }

            @Override
            public void onAdLoad(@NonNull BiddingAdSource adSource, boolean loaded, boolean fromCache) {
                // Only a failed load raises an error; a successful onAdLoad is ignored because the
                // ad was already loaded when this method started.
                if ( !loaded ) {
                    forwardAdError (AdManager.this, "FeedNative Cache is empty", adEventListener);
                }
            }

            public long incrementLong(long j) {
                return j + 1;
            }

            @Override
            public void onAdError(String errorMessage) {
                // SDK errors are prefixed with "FeedNative" with no separator before the message.
                forwardAdError (AdManager.this, "FeedNative" + errorMessage, adEventListener);
            }
        });
        // The native ad draws itself into the given container; no visibility change is made on it,
        // unlike displayBanner.
        adModel.show (activity, adContainer);
    }

    /**
     * 展示预加载的信息流模板广告
     * 将加载到的广告View添加到广告容器中，并设置广告交互监听器来处理用户行为
     *
     * @param activity         活动上下文对象
     * @param locationCode     广告位ID
     * @param cacheKey         缓存key
     * @param adContainer      广告容器，用于承载广告视图
     * @param adEventListener   广告事件监听器，用于处理广告事件回调
     */
    public  void displayFeedTemplate(
            Activity activity,
            String locationCode,
            String cacheKey,
            ViewGroup adContainer,
            AdTrackingListener adEventListener) {
        // Expects the cache to hold an AdReward model; another type is caught and handled as a
        // missing cache entry.
        AdReward adModel = null;
        try {
            adModel = getCachedAd (cacheKey);
        } catch ( ClassCastException e ) {
            e.printStackTrace ( );
        }

        if ( adModel == null ) {
            notifyAdError ("feed template （No cache or cache key is empty） adModel is null", adEventListener);
            return;
        }
        if ( adEventListener != null ) {
            // The loaded notice precedes listener attachment and display, matching
            // loadFeedTemplate's callback order.
            adEventListener.onAdLoaded ( );
        }
        // FeedTemplateAdListener connects the model's interaction events to the caller's tracking
        // listener for this location code.
        adModel.setAdInteractionListener (new FeedTemplateAdListener (locationCode, adEventListener));
        // The activity is not used here: the model renders straight into the container.
        adModel.showIn (adContainer);

    }

    /**
     * 展示预加载的横幅广告
     * 从缓存中获取预加载的横幅广告，将加载到的广告View添加到广告容器中，并设置广告交互监听器来处理用户行为
     *
     * @param context         活动上下文对象
     * @param locationCode    广告位ID
     * @param cacheKey        缓存key
     * @param adContainer     广告容器，用于承载广告视图
     * @param adStateListener 广告加载状态监听器
     */
    public  void  displayBanner(Context context, String locationCode,
                                      String cacheKey, ViewGroup adContainer, ads.AdStateListener adStateListener) {
        // Only the context is tested; the container may be null and is still passed to showIn
        // below.
        if ( context == null ) {
            notifyAdError ("Banner context == null ", adStateListener);
            return;
        }
        BiddingAdData adModel = null;
        try {
            adModel = getCachedAd (cacheKey);
        } catch ( ClassCastException e ) {
            e.printStackTrace ( );
        }
        if ( adModel == null ) {
            notifyAdError ("Banner （No cache or cache key is empty） adModel is null", adStateListener);
            return;
        }
        if ( adStateListener != null ) {
            // Unlike the other display methods, the banner listener receives the ad model itself
            // in onAdLoaded.
            adStateListener.onAdLoaded (adModel);
        }
        // The container is made visible before the banner is added, so a container hidden by
        // earlier failures shows again; a null container skips this step.
        if ( adContainer != null ) {
            adContainer.setVisibility (View.VISIBLE);
        }
        // TrackingAdListener forwards banner interaction events to the caller's listener, tagged
        // with the location code.
        adModel.setAdInteractionListener (new TrackingAdListener (locationCode, adStateListener));
        adModel.showIn (adContainer);
    }


    /**
     * 展示预下载的开屏广告
     *
     * @param activity        活动上下文对象
     * @param locationCode    广告位ID
     * @param cacheKey        缓存key
     * @param adContainer     广告容器，用于承载广告视图
     * @param adStateListener 广告事件监听器
     */
    public  void displayOpenScreen(Activity activity,
                                          String locationCode, String cacheKey, FrameLayout adContainer, AdSkipListener adStateListener) {
        incrementIntO (0x171e);
        incrementLongL (0x23d5);
        // No activity null check is made on this path; the activity goes straight to show.
        AdReward adData  = null;
        try {
            adData = getCachedAd (cacheKey);
        } catch ( ClassCastException e ) {
            e.printStackTrace ( );
        }
        if ( adData == null ) {
            // An empty, not-ready or mistyped cache key all end in this single error.
            notifyAdError ("Open screen data is empty", adStateListener);
            appendSuffixR ("wbHXXLUShr");
            return;
        }
        if ( adStateListener != null ) {
            adStateListener.onAdLoaded ( );
        }
        incrementLongM (0x1294);
        // SplashAdListener takes the listener first and the location code second, the reverse of
        // the other listener wrappers.
        adData.setAdInteractionListener (new  SplashAdListener (adStateListener, locationCode));
        incrementIntH (0x1f3c);
        // The splash model draws into the given FrameLayout using the activity.
        adData.show (  activity, adContainer);
        incrementLongH (0x9ab);
    }

    /**
     * 查询广告位是否启用
     * 检查指定的广告位ID是否有效且已启用
     *
     * @param cacheKey 广告位ID
     * @return boolean 如果ID有效返回true，否则返回false
     */
    public  boolean isValidLocation(String cacheKey ) {
        incrementLongN (0x140b);
        // Null and empty keys are never passed to AdSdkManager.
        if ( TextUtils.isEmpty (cacheKey) ) {
            return false;
        }
        // Readiness is decided entirely by AdSdkManager.isPlacementReady; both getCachedAd and
        // getCachedValue depend on this answer.
        return  AdSdkManager.isPlacementReady (cacheKey);
    }

    /**
     * 请求广告配置
     * 根据指定的广告位ID请求广告配置，并通过监听器返回结果
     *
     * @param locationCode 广告位ID
     * @param adResultCallback         广告配置结果监听器
     */
    public  void fetchAdConfig(String locationCode,
                                      AdResultCallback adResultCallback) {
        incrementIntT (0x1c80);
        // A location without a cache item gets an error only when a callback was passed; nothing
        // is logged either way.
        if ( !hasCachedAd (locationCode) ) {
            if ( adResultCallback != null ) {
                adResultCallback.onError ("locationCode does not exist");
            }
            incrementLongE (0x2eb);
            return;
        }


        // Only the location code goes into the config request. The result, and what happens with a
        // null callback, are left to AdSdkManager.loadSubStyles.
        ConfigRequest configAdRequest  = new ConfigRequest ( );
        configAdRequest.setAdLocationCode (locationCode);

     incrementIntK (0x2301);
        AdSdkManager.loadSubStyles (configAdRequest , adResultCallback);

        incrementIntQ (0x2649);
        incrementIntD (0xcdd);
    }

    //=========================广告预加载加载方法 bidding=========================

    /**
     * 加载竞价广告
     * 校验上下文、广告位和竞价开关后发起请求，加载结果通过监听器返回；
     * 无法加载时返回空结果
     *
     * @param activity        上下文对象
     * @param locationCode    广告位ID
     * @param loadAdListener 广告加载监听器
     */
    public  void loadBiddingAd(Context activity,
                                     String locationCode,
                                     PsCallback loadAdListener) {
        appendSuffixC ("XLVcLyxvGLYakJjxrWIwSmIHeXStefOCubtUW");
        // Each of the three gates logs its own warning tag (5, 5-1, 5-2) and then sends the empty
        // result, so the caller always hears back when it supplied a listener.
        if ( isContextNull (activity) ) {
            EventTracker.logWarning ("ad_loading_process_5", "context null");
            notifyEmptyLoad (loadAdListener, locationCode);
            incrementLongK (0x622);
            return;
        }
        if ( !hasCachedAd (locationCode) ) {
            // The warning includes the rejected location code, for example "locationCode:home".
            EventTracker.logWarning ("ad_loading_process_5-1", "locationCode:" + locationCode);
            notifyEmptyLoad (loadAdListener, locationCode);
            incrementIntJ (0x2194);
            return;
        }
        // Bidding must be switched on for this location in SessionManager; otherwise the caller
        // gets the empty result without any SDK request.
        if ( !SessionManager.getInstance ( ).isBiddingEnabled (locationCode) ) {
            EventTracker.logWarning ("ad_loading_process_5-2", "biddingSwitch:" + locationCode);
            notifyEmptyLoad (loadAdListener, locationCode);
            appendSuffixB ("SqjoEJcOqnlySTdhTPaLVxMlFalhqFitPtsidXtSS");
            return;
        }
        incrementIntR (0x1bcf);
        appendSuffixS ("EQRnreIayDqiDiCCkJyFnvQYPsAyqRPa");

        //------------------------广告请求----------------------------
        AdRequest adParams = new AdRequest ( );
        appendSuffixL ("QgUNYgtOYuzWgapPDNOkUfgkCWmL");
        // Only the location code is set on the bidding request; no common info, web API data, sub
        // style or cycle flag is attached, unlike the other loaders.
        adParams.setAdLocationCode (locationCode);
        appendSuffixT ("ulBrkxSLhVu");
        // The lambda sends every SDK result through onCacheLoaded, which saves the eCPM on success
        // and logs "location_start" before passing the result on.
        AdSdkManager.loadBidding (activity, adParams,
                adValue -> onCacheLoaded (loadAdListener,
                        locationCode, adValue));
        appendSuffixU ("dJeeOYHtCfYQgHfLAdCSClWjbL");

    }


    //=========================广告加载方法=========================
    /**
     * 加载信息流模板广告
     * 加载成功后，若提供了广告容器则展示到容器中，否则将广告交给回调处理
     *
     * @param activity        活动上下文对象
     * @param locationCode    广告位ID
     * @param subStyle        广告位子类型
     * @param cycleEnd        是否循环结束标识
     * @param adParentView    广告容器，用于承载广告视图（可为空）
     * @param feedSize        信息流广告尺寸
     * @param adStateListener 广告事件监听器，用于处理广告事件回调
     */
    public  void loadFeedTemplate(Activity activity,
                                          String locationCode, String subStyle, boolean cycleEnd,
                                          ViewGroup adParentView, FeedSize feedSize,
                                          AdTrackingListener adStateListener) {

        // A null activity ends the load with a logged error on the listener.
        if ( activity == null ) {
            notifyAdError ("feed template activity == null || activity.isFinishing()", adStateListener);
            return;
        }

        if ( !hasCachedAd (locationCode) ) {
            notifyAdError ("feed template No locationCode", adStateListener);
            return;
        }

        // 创建广告请求参数对象
        AdRequest adParams = new AdRequest ( );
        // 设置广告位代码
        adParams.setAdLocationCode (locationCode);
        // 设置通用信息
        adParams.setCommonInfo (getCommonInfo (false));
        // 设置WebAPI信息
        adParams.setWebApiInfors (ReportKeys.getWebApiInfors ( ));
        // 设置广告位子类型
        adParams.setSubStyle (subStyle);
        // 设置是否循环结束
        adParams.setSubStyleCycleEnd (cycleEnd);
        // Only positive width and height are sent; a null FeedSize, as loadFeedTemplateDefault
        // passes, leaves both unset.
        if ( feedSize != null ) {
            if ( feedSize.getWidth ( ) > 0 ) {
                adParams.setAdFeedDrawWidth (feedSize.getWidth ( ));
            }
            if ( feedSize.getHeight ( ) > 0 ) {
                adParams.setAdFeedDrawHeight (feedSize.getHeight ( ));
            }
        }

        // showFeedDraw both loads and triggers this callback, in which the ad is fetched back from
        // the cache by its key and then shown.
        AdSdkManager.showFeedDraw (activity, adParams, new FeedDrawListener ( ) {
            @Override
            public void onLoaded(String cacheKey) {
                AdReward adModel = null;
                try {
                    adModel = getCachedAd (cacheKey);
                } catch ( ClassCastException e ) {
                    e.printStackTrace ( );
                }

                // No model for the delivered key ends the flow with an error, so neither
                // onAdLoaded nor display happens.
                if ( adModel == null ) {
                    forwardAdError (AdManager.this, "feed template (No cache or cache key is empty)",
                            adStateListener);
                    incrementLongA (0x209f);
                    return;
                }
                if ( adStateListener != null ) {
                    adStateListener.onAdLoaded ( );
                }
                // The listener is attached before either branch below, so events reach the caller
                // whether the ad is shown here or handed back.
                adModel.setAdInteractionListener
                        (new FeedTemplateAdListener (locationCode, adStateListener));
                // With no container the model is passed to the caller, which must then render it;
                // this requires the listener to also implement AdRewardCallback, since the cast
                // below throws ClassCastException otherwise.
                if ( adParentView == null ) {
                    if ( adStateListener != null ) {
                        AdRewardCallback rewardCallback =
                                (AdRewardCallback) adStateListener;
                        if ( rewardCallback != null ) {
                            rewardCallback.onReward (adModel);
                        }
                    }
                } else {
                    // With a container the model renders into it directly and the caller only gets
                    // onAdLoaded and interaction events.
                    adModel.showIn (adParentView);
                }
            }

            public long incrementLongA(long j) {
                return j + 1;
            }

            @Override
            public void onAdError(String errorMessage) {
                // SDK errors reach the caller prefixed with "feed template onAdError:" and are
                // logged by notifyAdError.
                forwardAdError (AdManager.this, "feed template onAdError:" +
                        errorMessage, adStateListener);
            }
        });
    }


    /**
     * 加载插屏广告
     * 加载插屏广告，加载成功后立即展示
     *
     * @param activity        活动上下文对象
     * @param locationCode    广告位ID
     * @param subStyle        广告位子类型
     * @param cycleEnd        是否循环结束标识
     * @param adStateListener 广告事件监听器，用于处理广告事件回调
     */

    public  void loadInterstitial(Activity activity,
                                          String locationCode, String subStyle, boolean cycleEnd, InterstitialAdCallback adStateListener) {

        // A null activity is reported and logged through notifyAdError; no request is sent.
        if ( activity == null ) {
            notifyAdError ("loading interstitial activity == null || activity.isFinishing()",
                    adStateListener);
            return;
        }


        if ( !hasCachedAd (locationCode) ) {
            notifyAdError ("loading interstitial No locationCode", adStateListener);
            return;
        }

        AdRequest adParams = new AdRequest ( );
        adParams.setAdLocationCode (locationCode);
        adParams.setCommonInfo (getCommonInfo (false));
        adParams.setWebApiInfors (ReportKeys.getWebApiInfors ( ));

        adParams.setSubStyle (subStyle);
        adParams.setSubStyleCycleEnd (cycleEnd);

        //广告请求
        AdSdkManager.showInterstitial (activity, adParams, new AdEventListener ( ) {
            @Override
            public void onLoaded(String cacheKey) {
                   // The price is saved before the model lookup, so it is recorded even when the
                   // cached model is then missing.
                   saveEcpm (cacheKey);
                InterstitialAd interstitialAd  = null;
                try {
                    // The key delivered by the SDK is resolved back to a model; a not-ready
                    // placement or a model of another type yields null.
                    interstitialAd = getCachedAd (cacheKey);
                } catch ( ClassCastException e ) {
                    e.printStackTrace ( );
                }

                if ( interstitialAd == null ) {
                    forwardAdError (AdManager.this, "Interstitial loading cache is empty ",
                            adStateListener);
                    incrementLongA (0xc1d);
                    return;
                }

                if ( adStateListener != null ) {
                    // onAdLoaded is reported before the adapter is attached and the interstitial
                    // is shown.
                    adStateListener.onAdLoaded ( );
                }
                interstitialAd.setAdInteractionListener
                        (new AdListenerAdapter (locationCode, adStateListener));
                // The ad is shown at once, so this method is load-and-show, unlike
                // preloadInterstitial plus displayInterstitial.
                interstitialAd.show (activity);
                //广告已展示
                incrementLongB (0x22c3);

            }

            public long incrementLongA(long j) {
                return j + 1;
            }

            public long incrementLongB(long j) {
                return j + 1;
            }

            @Override
            public void onAdError(String errorMessage) {
                // SDK errors are forwarded with the "loading interstitial failed：" prefix and
                // logged.
                forwardAdError (AdManager.this, "loading interstitial failed：" +
                        errorMessage, adStateListener);
            }
        });
    }

    /**
     * 加载原生广告
     * 加载原生广告，用于在应用中展示
     *
     * @param activity        活动上下文对象
     * @param locationCode    广告位ID
     * @param subStyle        广告位子类型
     * @param cycleEnd        是否循环结束标识
     * @param adStateListener 广告事件监听器，用于处理广告事件回调
     */
    public  void
    loadFeedNative(final Context activity, String locationCode, String subStyle,
                   boolean cycleEnd, FeedNativeLoadListener
                           adStateListener) {

        // Errors here use notifyError, so they are not logged, unlike the other load-and-show
        // methods.
        if ( activity == null ) {
            notifyError ("FeedNative load activity == null || activity.isFinishing()", adStateListener);
            return;
        }
        if ( !hasCachedAd (locationCode) ) {
            notifyError ("FeedNative load " + locationCode + " No locationCode", adStateListener);
            return;
        }


        AdRequest adParams = new AdRequest ( );
        adParams.setAdLocationCode (locationCode);
        // The sub style is set as given, including null or empty values.
        adParams.setSubStyle (subStyle);
        adParams.setCommonInfo (getCommonInfo (false));
        adParams.setWebApiInfors (ReportKeys.getWebApiInfors ( ));
        adParams.setSubStyleCycleEnd (cycleEnd);

        AdSdkManager.loadFeedNative (activity, adParams, new FeedNativeListener ( ) {
            @Override
            public void onLoaded(String cacheKey) {
                // Only a non-empty key is reported; a null listener means the loaded key is
                // discarded without notice.
                if ( adStateListener != null ) {
                    if ( TextUtils.isEmpty (cacheKey)) {
                        forwardError (AdManager.this, " preload FeedNative " +
                                "cacheKey is null", adStateListener);
                    }else {
                        // Only the key is delivered: showing requires a later displayFeedNative
                        // call with this key and a container.
                        adStateListener.onLoaded (cacheKey);
                    }
                }
            }

            @Override
            public void onAdError(String errorMessage) {
                // The SDK message is appended with no separator after "FeedNative load failed".
                forwardError (AdManager.this, "FeedNative load failed" + errorMessage, adStateListener);
            }
        });
    }

    /**
     * 加载开屏广告
     * 加载开屏广告，加载成功后展示到广告容器中
     *
     * @param activity        活动上下文对象
     * @param locationCode    广告位ID
     * @param subStyle        广告位子类型
     * @param cycleEnd        是否循环结束标识
     * @param adContainer     广告容器，用于承载广告视图
     * @param adStateListener 广告事件监听器，用于处理广告事件回调
     */
    public  void loadOpenScreen(Activity activity,
                                       String locationCode,
                                       String subStyle,
                                       boolean cycleEnd,
                                       FrameLayout adContainer,
                                       AdSkipListener adStateListener) {
        // A null activity is reported and logged; the container is not checked here.
        if ( activity == null ) {
            notifyAdError ("loading screen activity == null || activity.isFinishing()",
                    adStateListener);
            return;
        }
        if ( !hasCachedAd (locationCode) ) {
            notifyAdError ("loading screen No locationCode", adStateListener);
            return;
        }
        AdRequest adParams = new AdRequest ( );
        adParams.setAdLocationCode (locationCode);
        adParams.setCommonInfo (getCommonInfo (false));
        adParams.setWebApiInfors (ReportKeys.getWebApiInfors ( ));
        adParams.setSubStyleCycleEnd (cycleEnd);
        // Only null skips the sub style; an empty string is still sent, unlike loadLoadingScreen,
        // which skips both.
        if ( subStyle != null ) {
            adParams.setSubStyle (subStyle);
        }
        AdSdkManager.showSplash (activity, adParams, new  SplashListener ( ) {
            @Override
            public void onLoaded(String cacheKey) {
                // The splash price is saved before the cache lookup, so it can be stored even if
                // the model is missing.
                saveEcpm (cacheKey);
                incrementLongB (0x1029);
                AdReward adData  = null;
                try {
                    // The delivered key is resolved to an AdReward model; a null result ends the
                    // flow with "Loading cache empty".
                    adData = getCachedAd (cacheKey);
                } catch ( ClassCastException e ) {
                    e.printStackTrace ( );
                }
                if ( adData == null ) {
                    forwardAdError (AdManager.this, "Loading cache empty",
                            adStateListener);
                    appendSuffix ("KhDTqRRjdqQ");
                    return;
                }

                if ( adStateListener != null ) {
                    // The loaded notice precedes attaching SplashAdListener and drawing the ad.
                    adStateListener.onAdLoaded ( );
                }
                adData.setAdInteractionListener (new SplashAdListener(adStateListener, locationCode));
                // The ad draws into the container at once, so this is load-and-show in one call.
                adData.show (activity, adContainer);
                incrementLongA (0x2006);
            }

            public long incrementLongA(long j) {
                return j + 1;
            }

            public long incrementLongB(long j) {
                return j + 1;
            }

            public String appendSuffix(String str) {
                return str + "ep6";
            }

            @Override
            public void onAdError(String errorMessage) {
                // SDK errors are forwarded and logged with the "Display open screen failed
                // onAdError:" prefix.
                forwardAdError (AdManager.this, "Display open screen failed onAdError:" +
                        errorMessage, adStateListener);
            }
        });
    }

    /**
     * 加载全屏广告
     * 加载全屏广告，加载成功后立即展示
     *
     * @param activity        活动上下文对象
     * @param locationCode    广告位ID
     * @param subStyle        广告位子类型
     * @param cycleEnd        是否循环结束标识
     * @param adCallback 广告事件监听器，用于处理广告事件回调
     */
    public  void loadFullScreen(Activity activity,
                                       String locationCode,
                                       String subStyle,
                                       boolean cycleEnd,
                                       AdCallback adCallback) {
        // A null activity ends the call with a logged error and no request.
        if ( activity == null ) {
            notifyAdError ("load full screen activity == null || activity.isFinishing()", adCallback);
            return;
        }

        if ( !hasCachedAd (locationCode) ) {
            // The message says the location code is null, but it is also used when the code is
            // non-empty with no cache item.
            notifyAdError ("load full screen locationCode is null", adCallback);
            return;
        }

        AdRequest adParams = new AdRequest ( );
        adParams.setAdLocationCode (locationCode);
        adParams.setCommonInfo (getCommonInfo (false));
        adParams.setWebApiInfors (ReportKeys.getWebApiInfors ( ));
        adParams.setSubStyle (subStyle);
        adParams.setSubStyleCycleEnd (cycleEnd);

        AdSdkManager.showFullScreenVideo (activity, adParams,
                new  FullScreenVideoListener ( ) {
                    @Override
                    public void onLoaded(String cacheKey) {
                         // The price is saved before the model lookup, as in the other
                         // load-and-show callbacks.
                         saveEcpm (cacheKey);
                        FullScreenAd adData  = null;
                        try {
                            adData = getCachedAd (cacheKey);
                        } catch ( ClassCastException e ) {
                            e.printStackTrace ( );
                        }
                        if ( adData == null ) {
                            forwardAdError (AdManager.this, "Full screen without cache",
                                    adCallback);
                            incrementInt (0x26a7);
                            return;
                        }

                        if ( adCallback != null ) {
                            // onAdLoaded fires before the interaction listener is attached and the
                            // ad is shown.
                            adCallback.onAdLoaded ( );
                        }
                        // The same empty AbstractAdListener subclass as displayPreloadFullScreen
                        // links events to the callback.
                        adData.setAdInteractionListener
                                (new AbstractAdListener (locationCode, adCallback) {
                                });
                        // The full screen ad is shown immediately on the activity passed to
                        // loadFullScreen.
                        adData.show (activity);
                        appendSuffix ("gmtYAsnZgpFhodiFIUplWOXTHKvHqlxGtIhZO");
                    }

                    public int incrementInt(int i) {
                        return i + 1;
                    }

                    public String appendSuffix(String str) {
                        return str + "t6";
                    }

                    @Override
                    public void onAdError(String errorMessage) {
                        // SDK errors are forwarded with a "Full screen onError " prefix and
                        // logged.
                        forwardAdError (AdManager.this, "Full screen onError " + errorMessage,
                                adCallback);
                    }
                });
    }


    /**
     * Only null counts as unusable; a finishing activity passes this check.
     */
    public boolean isContextNull(Context context) {
        return context == null;
    }

    /**
     * Errors sent here are never logged, and with a null listener they are dropped entirely.
     */
    public final void  notifyError (String msg, BaseEvent baseEvent) {
        if ( baseEvent == null ) {

            appendSuffixI ("cuZSyluTXiJEiWqowdvMDyCKmzRuW");
        } else {
            baseEvent.onAdError (msg);
        }

    }

    /**
     * 回调广告错误
     *
     * @param errorMessage    错误信息
     * @param adStateListener 广告事件监听器
     */
    public final void  notifyAdError (String errorMessage,
                                           AdStateListener adStateListener) {
        // Every error is logged with an "onAppAdError+" prefix before the null check, so even
        // callers without a listener leave a trace.
        EventTracker.logError ("onAppAdError+" + errorMessage);
        if ( adStateListener == null ) {
            incrementLongF (0x818);
        } else {
            adStateListener.onAdError (errorMessage);
        }

    }

    /**
     * 获取已保存的ECPM值，未保存时为-1
     *
     * @return 已保存的ECPM值
     */
    public double getSavedEcpm ( ) {
        // Reads the same SharedPreferences entry that saveEcpm writes; saveEcpm treats -1.0 from
        // here as "not yet saved", so only the first positive non-banner price is kept.
        return SharedPrefsUtil.getDouble ("dLjNBaE2BAF/Vs", "5R9fOrSRwO0ieI");
    }

    public long incrementLongS(long j) {
        return j + 1;
    }

    /**
     * Static bridge that the anonymous listeners use with AdManager.this; the same as calling
     * notifyError on the given manager.
     */
    public static void forwardError(AdManager adManager, String str, BaseEvent baseEvent) {
        adManager.notifyError (str, baseEvent);
    }

    public int incrementIntL(int i) {
        return i + 1;
    }

    public int incrementIntM(int i) {
        return i + 1;
    }

    public int incrementIntN(int i) {
        return i + 1;
    }

    public long incrementLongJ(long j) {
        return j + 1;
    }

    public String appendSuffixG(String str) {
        return str + "Et6";
    }

    public long incrementLongN(long j) {
        return j + 1;
    }

    public int incrementIntK(int i) {
        return i + 1;
    }

    public int incrementIntJ(int i) {
        return i + 1;
    }

    public String appendSuffixP(String str) {
        return str + "Ga6";
    }

    public long incrementLongK(long j) {
        return j + 1;
    }

    public String appendSuffixQ(String str) {
        return str + "ph6";
    }

    public String appendSuffixR(String str) {
        return str + "Mwl6";
    }

    public String appendSuffixS(String str) {
        return str + "wLHQ6";
    }

    public long incrementLongH(long j) {
        return j + 1;
    }

    public int incrementIntQ(int i) {
        return i + 1;
    }

    public long incrementLongM(long j) {
        return j + 1;
    }

    public long incrementLongL(long j) {
        return j + 1;
    }

    public String appendSuffixT(String str) {
        return str + "qkLs6";
    }

    public String appendSuffixU(String str) {
        return str + "vO6";
    }

    public int incrementIntO(int i) {
        return i + 1;
    }

    public int incrementIntP(int i) {
        return i + 1;
    }

    public long incrementLongP(long j) {
        return j + 1;
    }

    public int incrementIntR(int i) {
        return i + 1;
    }

    public long incrementLongQ(long j) {
        return j + 1;
    }

    public int incrementIntS(int i) {
        return i + 1;
    }

    /**
     * Static bridge for the show paths; the same as calling notifyAdError on the given manager,
     * including its logging.
     */
    public static void forwardAdError(AdManager adManager, String str, AdStateListener adStateListener) {
        adManager.notifyAdError (str, adStateListener);
    }

    public long incrementLongT(long j) {
        return j + 1;
    }

    public int incrementIntT(int i) {
        return i + 1;
    }

    public String appendSuffixX(String str) {
        return str + "T6";
    }

    public String appendSuffixV(String str) {
        return str + "hE6";
    }

    public String appendSuffixW(String str) {
        return str + "NIB6";
    }

    public long incrementLongR(long j) {
        return j + 1;
    }

    public long incrementLongO(long j) {
        return j + 1;
    }

    public long incrementLongI(long j) {
        return j + 1;
    }

    public String appendSuffixO(String str) {
        return str + "PmYr6";
    }

    public long incrementLongG(long j) {
        return j + 1;
    }

    public int incrementIntI(int i) {
        return i + 1;
    }

    public long incrementLongF(long j) {
        return j + 1;
    }

    public String appendSuffixI(String str) {
        return str + "T6";
    }

    public int incrementIntF(int i) {
        return i + 1;
    }

    public long incrementLongE(long j) {
        return j + 1;
    }

    public long incrementLongD(long j) {
        return j + 1;
    }

    public int incrementIntG(int i) {
        return i + 1;
    }

    public String appendSuffixF(String str) {
        return str + "atds6";
    }

    public String appendSuffixB(String str) {
        return str + "6";
    }

    public String appendSuffixH(String str) {
        return str + "6";
    }

    public int incrementIntH(int i) {
        return i + 1;
    }

    public String appendSuffixL(String str) {
        return str + "gSJ6";
    }

    public String appendSuffixN(String str) {
        return str + "6";
    }

    public int incrementIntD(int i) {
        return i + 1;
    }

    public String appendSuffixD(String str) {
        return str + "jXG6";
    }

    public int incrementIntC(int i) {
        return i + 1;
    }

    public String appendSuffixC(String str) {
        return str + "ZXO6";
    }

    public long incrementLongC(long j) {
        return j + 1;
    }

    public int incrementIntB(int i) {
        return i + 1;
    }

    public long incrementLongB(long j) {
        return j + 1;
    }

    public String appendSuffixA(String str) {
        return str + "s6";
    }

    public int incrementIntA(int i) {
        return i + 1;
    }

    public int incrementIntU(int i) {
        return i + 1;
    }

    public int incrementIntE(int i) {
        return i + 1;
    }

    public String appendSuffixE(String str) {
        return str + "PC6";
    }

    public String appendSuffixJ(String str) {
        return str + "y6";
    }

    public String appendSuffixK(String str) {
        return str + "AOWi6";
    }

    public String appendSuffixM(String str) {
        return str + "XTgh6";
    }

    public void loadFeedTemplateDefault(Activity activity, String locationCode,
                                        String subStyle, boolean cycleEnd,
                                        ViewGroup adParentView,
                                        AdTrackingListener adStateListener) {
       // A null FeedSize means no width or height is sent; everything else follows
       // loadFeedTemplate.
       loadFeedTemplate(activity,locationCode,subStyle,cycleEnd,adParentView,null,adStateListener);
    }

    public void loadInterstitialDefault(Activity activity, String locationCode,
                                        boolean cycleEnd, InterstitialAdCallback adStateListener) {
        // Sends an empty sub style; the cycle-end flag and listener are passed through unchanged.
        loadInterstitial(activity,locationCode,"",cycleEnd,adStateListener);
    }

    public void loadFullScreenDefault(Activity activity, String locationCode,
                                        boolean cycleEnd, AdCallback adStateListener) {
        // Sends an empty sub style; otherwise identical to loadFullScreen, including the immediate
        // show.
        loadFullScreen (activity,locationCode,"",cycleEnd,adStateListener);
    }
    public void loadOpenScreenDefaultOf(Activity activity, String locationCode, boolean cycleEnd,
                                        FrameLayout adContainer, AdSkipListener adStateListener) {
        // A null sub style leaves the request field unset, since loadOpenScreen skips null.
        loadOpenScreen(activity,locationCode,null,cycleEnd,adContainer,adStateListener);
    }

    public void preloadFeedTemplateDefault(Context activity,
                                            String locationCode,
                                            String subStyle,
                                            boolean cycleEnd,
                                            FeedTemplatePreloadListener adStateListener) {
        // Passes a null FeedSize, so no dimensions are sent with the preload request.
        preloadFeedTemplate(activity,locationCode,subStyle,cycleEnd,null,adStateListener);
    }
}
