/*
 * Serves as one listener object for every load and show callback that the ad tests use. Load
 * outcomes land in the key, error, bid and direct fields, and events at show time are appended to
 * the events list as plain words. A test creates one probe per load, passes it to an AdSdkManager
 * call and blocks in await until an outcome field is set. The static helpers build requests, start
 * an activity and touch a shown ad's view.
 */
package ads.init;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import ads.callbacks.AdResultListener;
import ads.load.AdEventListener;
import ads.show.AdShowListener;
import app.callback2.CompletionCallback;
import app.callback2.Marker;
import app.callback3.PsCallback;
import feed.FeedDrawListener;
import feed.FeedNativeListener;
import fullscreen.FullScreenVideoListener;
import gm.AdData;
import lockscreen.LockScreenListener;
import so.BiddingAdSource;
import splash.SplashListener;
import testutil.Await;
import xn.AdRequest;

/** What a load and a shown ad tell their listeners, for the ad tests. */
final class AdProbe implements FullScreenVideoListener, AdEventListener, Marker, SplashListener, LockScreenListener,
        AdShowListener, FeedNativeListener, FeedDrawListener, PsCallback, AdResultListener, CompletionCallback,
        adbase.AdLoadListener {
    /**
     * The outcome fields are volatile so that a value written by a callback on another thread is
     * seen by the polling in await.
     */
    volatile String key;
    volatile String error;
    volatile AdData bid;
    volatile String[] direct;
    final List<String> events = new ArrayList<>();

    static AdRequest request(String code, String subStyle, boolean cycleEnd) {
        AdRequest request = new AdRequest();
        request.setAdLocationCode(code);
        request.setSubStyle(subStyle);
        request.setSubStyleCycleEnd(cycleEnd);
        return request;
    }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The ad's view on screen: the last view added to the container. */
    static View lastChild(ViewGroup container) {
        // With an empty container this asks for index -1, and getChildAt then gives null.
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** Touches the shown ad, then its close mark. */
    static void clickAndClose(View ad) {
        ad.performClick();
        ArrayList<View> close = new ArrayList<>();
        // The close mark is found by a content description containing "close"; if there is none,
        // get(0) throws.
        ad.findViewsWithText(close, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
    }

    AdProbe await() throws InterruptedException {
        // Returns as soon as any one of the four outcomes arrives, whether success or error.
        Await.until(() -> key != null || error != null || bid != null || direct != null);
        return this;
    }

    @Override
    public void onLoaded(String adKey) {
        key = adKey;
    }

    @Override
    public void onAdError(String msg) {
        // An error that arrives after a success is only added to events, so it cannot replace the
        // loaded key as the outcome.
        if (key == null && bid == null && direct == null) {
            error = msg;
        }
        events.add("error " + msg);
    }

    @Override
    public void onResult(AdData adData) {
        bid = adData;
    }

    @Override
    public void onAdResult(String locationCode, String adKey, String codeId) {
        direct = new String[]{locationCode, adKey, codeId};
    }

    @Override
    public void onAdLoad(BiddingAdSource ad, boolean success, boolean cache) {
        events.add("load");
    }

    @Override
    public void onAdShow() {
        events.add("show");
    }

    @Override
    public void onAdClick() {
        events.add("click");
    }

    @Override
    public void onAdClose() {
        events.add("close");
    }

    @Override
    public void onAdSkip() {
        events.add("skip");
    }

    @Override
    public void onComplete() {
        events.add("reward");
    }
}
