package com.chartboost_helium.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.chartboost_helium.sdk.Banner.BannerSize;
import com.chartboost_helium.sdk.Events.ChartboostCacheError;
import com.chartboost_helium.sdk.Events.ChartboostClickError;
import com.chartboost_helium.sdk.Events.ChartboostShowError;

import app.ads.RefreshTimer;
import banner.BannerAdListener;
import banner.BannerPresenter;
import banner.BannerView;
import callbacks.BannerCallback;

/**
 * Stand-in for the web-view ad SDK's banner view (com.chartboost_helium.sdk, an outside SDK): a
 * frame for one location, driven by a BannerPresenter; the SDK reports its results to it as a
 * BannerAdListener.
 */
public class ChartboostBanner extends FrameLayout implements BannerView, BannerAdListener {
    public final BannerPresenter presenter = new BannerPresenter();
    private final String location;
    private final BannerSize size;

    public ChartboostBanner(Context context, String location, BannerSize size, BannerCallback callback) {
        super(context);
        this.location = location;
        this.size = size;
        presenter.bind(this, this, location, size, callback, newTimer());
    }

    /** From a layout: the location and size come from the ChartboostBanner attributes. */
    public ChartboostBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        BannerPresenter.BannerAttributes attributes = presenter.readAttributes(context.getTheme(), attrs);
        this.location = attributes.location;
        this.size = attributes.size;
        presenter.bind(this, this, location, size, null, newTimer());
    }

    private static RefreshTimer newTimer() {
        OooOO0_2 sdk = OooOO0_2.OooO0Oo();
        return new RefreshTimer(new Handler(Looper.getMainLooper()), sdk == null ? null : sdk.configRef);
    }

    public void setListener(BannerCallback callback) {
        presenter.setListener(callback);
    }

    /** Loads an ad for the location. */
    public void cache() {
        presenter.loadAd(null);
    }

    /** Loads the ad of a bid response. */
    public void cache(String bidResponse) {
        presenter.loadAd(bidResponse);
    }

    public void show() {
        presenter.handleShowRequest();
    }

    public void setAutomaticallyRefreshesContent(boolean refresh) {
        presenter.setAutoRefresh(refresh);
    }

    public void detachBanner() {
        presenter.release();
    }

    public String getLocation() {
        return location;
    }

    public int getBannerWidth() {
        return size.width;
    }

    public int getBannerHeight() {
        return size.height;
    }

    @Override
    public boolean isUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    @Override
    public void onBannerCached(String location, String adId, ChartboostCacheError event) {
        presenter.onBannerCacheResult(location, adId, event);
    }

    @Override
    public void onBannerCacheFailed(String location, String adId, ChartboostCacheError event) {
        presenter.onBannerCacheResult(location, adId, event);
    }

    @Override
    public void onBannerShown(String location, String adId, ChartboostShowError event) {
        presenter.onBannerShowResult(location, adId, event);
    }

    @Override
    public void onBannerClicked(String location, String adId, ChartboostClickError event) {
        presenter.handleClick(location, adId, event);
    }

    @Override
    public void onBannerShowFailed(String location, String adId, ChartboostShowError event) {
        presenter.onBannerShowResult(location, adId, event);
    }
}
