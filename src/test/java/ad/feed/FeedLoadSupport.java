package ad.feed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATSDK;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adbase.AdLoadListener;
import ads.init.AdSdkManager;
import ads.load.AdEventListener;
import ads.show.AdShowListener;
import app.StartSupport;
import app.callback2.Marker;
import app.config3.SdkConfig;
import feed.FeedDrawListener;
import feed.FeedNativeListener;
import fullscreen.FullScreenVideoListener;
import splash.SplashListener;
import so.BiddingAdSource;
import stubserver.StubServer;
import ty.LocalAdSourceCache;
import xk.AdSourceInfo;
import xn.AdRequest;

/** What the banner and feed load tests share: the server, the SDKs started as the start does, and waiting. */
public abstract class FeedLoadSupport {
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void startSdks() throws Exception {
        StartSupport.settleStart();
        app = RuntimeEnvironment.getApplication();
        SdkConfig.INSTANCE.setHostUrl(StubServer.start() + "ad/v1");
        SdkConfig.INSTANCE.setUserId("user-1");
        ATSDK.init(app, "topon-app", "topon-key");
        PAGSdk.init(app, new PAGConfig.Builder().appId("pangle-app").build(), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String message) {
            }
        });
        AdSdkManager.topOnInitialized = true;
        AdSdkManager.pangleInitialized = true;
    }

    /** A source as the ad server sends it. */
    static AdSourceInfo.SourceInfoListBean source(String platform, String codeId, String type, String group, String ecpm) {
        AdSourceInfo.SourceInfoListBean bean = new AdSourceInfo.SourceInfoListBean();
        bean.setId("id-" + codeId);
        bean.setPlatformType(platform);
        bean.setCodeId(codeId);
        bean.setSourceType(type);
        bean.setConcurrentParam(group);
        bean.setEcpm(ecpm);
        bean.setTarget(Collections.singletonMap("strategyId", codeId));
        return bean;
    }

    /** Sources for a location as if the ad server had sent them a moment ago. */
    static void prime(String locationCode, AdSourceInfo.SourceInfoListBean... sources) {
        LocalAdSourceCache.INSTANCE.cacheAdSources(locationCode, Arrays.asList(sources), Collections.emptyList(),
                Collections.singletonMap("strategyId", locationCode));
    }

    /** Lets the loads and reports still under way end here, not in a later test, and starts both networks again. */
    @After
    public void drain() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        int seen = -1;
        while (seen != StubServer.received.size() && System.currentTimeMillis() < end) {
            seen = StubServer.received.size();
            for (int i = 0; i < 15; i++) {
                idle();
            }
        }
        AdSdkManager.topOnInitialized = true;
        AdSdkManager.pangleInitialized = true;
    }

    static AdRequest request(String locationCode) {
        AdRequest request = new AdRequest();
        request.setAdLocationCode(locationCode);
        return request;
    }

    /** Hears a load: "key:<key>" or "error:<msg>". */
    static class Result implements AdShowListener, FeedDrawListener, FeedNativeListener, AdEventListener,
            FullScreenVideoListener, Marker, SplashListener {
        volatile String value;

        @Override
        public void onLoaded(String adKey) {
            value = "key:" + adKey;
        }

        @Override
        public void onAdError(String msg) {
            value = "error:" + msg;
        }

        /** Runs the main looper until the load ends (or 10 s pass). */
        String await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (value == null && System.currentTimeMillis() < end) {
                idle();
            }
            return value;
        }
    }

    /** Starts a loader's own load; each takes its format's listener, and a Result is all of them. */
    static void start(Object loader, AdRequest request, Result result) throws Exception {
        for (Method m : loader.getClass().getMethods()) {
            if (m.getName().equals("loadAd") && m.getParameterCount() == 3 && m.getParameterTypes()[0] == Context.class) {
                m.invoke(loader, RuntimeEnvironment.getApplication(), request, result);
                return;
            }
        }
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /** What a shown ad reported: "show", "click", "close", "error:<msg>". */
    static class Events implements AdLoadListener {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onAdLoad(BiddingAdSource ad, boolean success, boolean cache) {
            seen.add("load");
        }

        @Override
        public void onAdError(String msg) {
            seen.add("error:" + msg);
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
    }

    /** A container on screen in an activity. */
    static FrameLayout container() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    /** The user's touch on the ad in the container, then on its close mark. */
    static void clickThenClose(ViewGroup container) {
        ArrayList<View> close = new ArrayList<>();
        container.findViewsWithText(close, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ((View) close.get(0).getParent()).performClick();
        close.get(0).performClick();
    }
}
