package com.chartboost_helium.sdk.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.webkit.WebView;

import com.chartboost_helium.sdk.ChartboostBanner;
import com.chartboost_helium.sdk.OooO0o_2;

import java.io.File;

import ads.config.RequestBody;
import ads.config.WebViewAdUnit;
import app.ads.AdTypeTraits;
import app.ads.ImpressionListener;
import app.ads.TimeGate;
import app.ads.VideoRepository;
import app.network.AdHandler;
import app.network.Reporter;
import app.network.RequestDispatcher;
import app.storage.FileCache;

/**
 * Stand-in for the web-view ad SDK's impression (com.chartboost_helium.sdk, an outside SDK): shows
 * the rendered ad as a plain placeholder view (in the banner when there is one), and reports show,
 * click and close from the user's actions to its listener. Only one interstitial is visible at a
 * time, and a banner that is not on screen cannot be shown.
 */
public class OooO00o_2 {
    private static OooO00o_2 visibleInterstitial;
    private static int shownCount;

    public final Context context;
    public final WebViewAdUnit adUnit;
    public final ImpressionListener listener;
    public final FileCache fileCache;
    public final String location;
    public final String html;
    public final ChartboostBanner banner;
    private OooO0o_2 ad;

    public OooO00o_2(Context context, WebViewAdUnit adUnit, ImpressionListener listener, FileCache fileCache,
                     RequestDispatcher requestDispatcher, RequestBody requestBody, SharedPreferences prefs,
                     Handler handler, com.chartboost_helium.sdk.OooO0O0_2 messages, Reporter reporter,
                     com.chartboost_helium.sdk.OooO0OO_2 impressions, AdHandler adHandler, AdTypeTraits adTypeTraits,
                     String location, String html, ChartboostBanner banner, VideoRepository videoRepository,
                     TimeGate timeGate) {
        this.context = context;
        this.adUnit = adUnit;
        this.listener = listener;
        this.fileCache = fileCache;
        this.location = location;
        this.html = html;
        this.banner = banner;
    }

    /** The ad on screen, null until shown. */
    public OooO0o_2 OooOoOO() {
        return ad;
    }

    /** The interstitial on screen, or null. */
    public static synchronized OooO00o_2 visibleInterstitial() {
        return visibleInterstitial;
    }

    /** Puts the ad on screen (main thread) and reports it shown, or why it could not be. */
    public void show() {
        synchronized (OooO00o_2.class) {
            if (banner == null && visibleInterstitial != null) {
                listener.onShowError(CBError.CBImpressionError.IMPRESSION_ALREADY_VISIBLE);
                return;
            }
            if (banner != null && !banner.isAttachedToWindow()) {
                // Nobody can see it: the user left the screen before the ad came up.
                listener.onCancel();
                return;
            }
            WebView view = new WebView(banner != null ? banner.getContext() : context);
            File base = fileCache.getDirectory().directory;
            view.loadDataWithBaseURL("file://" + base.getAbsolutePath() + "/", html, "text/html", "utf-8", null);
            view.setOnClickListener(v -> listener.onClick());
            ad = new OooO0o_2(view, shownCount++);
            if (banner != null) {
                banner.removeAllViews();
                banner.addView(view);
            } else {
                visibleInterstitial = this;
            }
        }
        listener.onShown(this);
    }

    /** The user closes the ad. */
    public void close() {
        synchronized (OooO00o_2.class) {
            if (ad == null) return;
            if (banner != null) {
                banner.removeView(ad.view);
            } else if (visibleInterstitial == this) {
                visibleInterstitial = null;
            }
        }
        listener.onClose();
    }
}
