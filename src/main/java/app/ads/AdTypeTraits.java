package app.ads;

import android.text.TextUtils;

import com.chartboost_helium.sdk.Events.ChartboostCacheError;
import com.chartboost_helium.sdk.Events.ChartboostShowError;
import com.chartboost_helium.sdk.Model.CBError;

import java.util.concurrent.atomic.AtomicReference;

import ads.config.SdkConfig;
import banner.BannerAdListener;

/**
 * One ad type: its number (0 interstitial, 2 banner), name, ad-get path (a format with the
 * webview version for the web-view types), show-event path, and the listener its callbacks go to.
 */
public class AdTypeTraits {
    public final int type;
    public final String name;
    public final String urlTemplate;
    public final String endpoint;
    public final AtomicReference<SdkConfig> configRef;
    public volatile BannerAdListener listener;

    public AdTypeTraits(int type, String name, String urlTemplate, String endpoint,
                        AtomicReference<SdkConfig> configRef, BannerAdListener listener) {
        this.type = type;
        this.name = name;
        this.urlTemplate = urlTemplate;
        this.endpoint = endpoint;
        this.configRef = configRef;
        this.listener = listener;
    }

    /** A location can be requested when it is named and the configuration enables its ad type. */
    public boolean isAvailable(String location) {
        if (TextUtils.isEmpty(location)) return false;
        SdkConfig config = configRef.get();
        return type == 2 ? config.bannerConfig.enabled : config.interstitialEnabled;
    }

    /**
     * A callback to the listener, posted on the main thread. what: 0 cached, 5 shown, 4 failed
     * with an impression error, 6 failed to cache and 7 failed to show with an error event.
     */
    public class Message implements Runnable {
        public final int what;
        public final String location;
        public final CBError.CBImpressionError error;
        public final com.chartboost_helium.sdk.Events.OooO0O0_2 event;
        public final boolean show;
        public final String impressionId;

        public Message(int what, String location, CBError.CBImpressionError error,
                       com.chartboost_helium.sdk.Events.OooO0O0_2 event, boolean show, String impressionId) {
            this.what = what;
            this.location = location;
            this.error = error;
            this.event = event;
            this.show = show;
            this.impressionId = impressionId;
        }

        @Override
        public void run() {
            BannerAdListener target = listener;
            if (target == null) return;
            com.chartboost_helium.sdk.Events.OooO0O0_2 failure = event;
            if (what == 4) {
                failure = show ? com.chartboost_helium.sdk.Events.OooO00o_2.OooO0Oo(error)
                        : com.chartboost_helium.sdk.Events.OooO00o_2.OooO0OO(error);
            }
            switch (what) {
                case 0:
                    target.onBannerCached(location, impressionId, null);
                    break;
                case 5:
                    target.onBannerShown(location, impressionId, null);
                    break;
                case 4:
                case 6:
                case 7:
                    if (failure instanceof ChartboostCacheError) {
                        target.onBannerCacheFailed(location, impressionId, (ChartboostCacheError) failure);
                    } else {
                        target.onBannerShowFailed(location, impressionId, (ChartboostShowError) failure);
                    }
                    break;
            }
        }
    }
}
