package app.ad.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.cache.AdCacheManager;
import adbase.AdReward;
import app.StartSupport;
import ads.AdCallback;
import ads.AdSkipListener;
import ads.InterstitialAdCallback;
import ads.InterstitialAdListener;
import ads.RewardAdListener;
import ads.show.AdShowListener;
import app.callback3.PsCallback;
import app.callback4.AdRewardCallback;
import app.callback4.AdTrackingListener;
import app.callback4.FeedNativeCallback;
import app.callback4.FeedNativeLoadListener;
import app.callback4.FeedTemplatePreloadListener;
import app.devinfo.DeviceInfoStore;
import bidding.BiddingAdData;
import gm.AdData;
import testutil.Await;

/** A screen's listener of every facade call: what it heard, in order. */
final class Events implements AdCallback, InterstitialAdCallback, AdSkipListener, AdTrackingListener, AdRewardCallback,
        FeedNativeCallback, ads.AdStateListener, AdShowListener, FeedNativeLoadListener, FeedTemplatePreloadListener,
        InterstitialAdListener, RewardAdListener, PsCallback {
    final List<String> seen = new CopyOnWriteArrayList<>();
    volatile String key;
    volatile AdData result;

    /**
     * Waits for the start's login and rules (the session is forgotten after each test), then gives
     * the user an id and starts the show caps and the facade's value cache afresh.
     */
    static void startFresh(String userId) {
        // A reply still due from the last test arrives during awaitStart: it must meet a store
        // read from this test's storage, not the last test's instance with its show counts.
        AdCacheManager.instance = null;
        StartSupport.awaitStart();
        DeviceInfoStore.setUserId(userId);
        AdCacheManager.instance = null;
        AdCacheManager.locationsSynced = false;
        AdManager.valueCache.clear();
    }

    Events awaitKey() throws InterruptedException {
        Await.until(() -> key != null || !seen.isEmpty());
        return this;
    }

    Events await(String event) throws InterruptedException {
        try {
            Await.until(() -> seen.contains(event) || seen.stream().anyMatch(e -> e.startsWith("error")));
        } catch (AssertionError e) {
            throw new AssertionError("no " + event + " in " + seen);
        }
        return this;
    }

    String error() {
        return seen.stream().filter(e -> e.startsWith("error ")).map(e -> e.substring(6)).findFirst().orElse(null);
    }

    static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** The shown ad's view in the group: the parent of its close mark. */
    static View ad(ViewGroup group) {
        ArrayList<View> close = new ArrayList<>();
        group.findViewsWithText(close, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return close.isEmpty() ? null : (View) close.get(close.size() - 1).getParent();
    }

    /** Touches the shown ad, then its close mark. */
    static void clickAndClose(ViewGroup group) {
        View ad = ad(group);
        ad.performClick();
        ArrayList<View> close = new ArrayList<>();
        ad.findViewsWithText(close, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
    }

    @Override
    public void onLoaded(String cacheKey) {
        key = cacheKey;
    }

    @Override
    public void onResult(AdData adData) {
        result = adData;
        seen.add("result " + adData.getLoadResult());
    }

    @Override
    public void onAdLoaded() {
        seen.add("loaded");
    }

    @Override
    public void onAdLoaded(BiddingAdData ad) {
        seen.add("loaded " + ad.getAdBean().getCodeId());
    }

    @Override
    public void onReward(AdReward ad) {
        seen.add("reward " + ad.getAdBean().getCodeId());
    }

    @Override
    public void onAdShow() {
        seen.add("show");
    }

    @Override
    public void onAdClick() {
        seen.add("click");
    }

    @Override
    public void onAdClose() {
        seen.add("close");
    }

    @Override
    public void onAdSkip() {
        seen.add("skip");
    }

    @Override
    public void onAdError(String msg) {
        seen.add("error " + msg);
    }
}
