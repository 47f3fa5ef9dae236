package callbacks;

import com.chartboost_helium.sdk.Events.ChartboostCacheError;
import com.chartboost_helium.sdk.Events.ChartboostClickError;
import com.chartboost_helium.sdk.Events.ChartboostShowError;

import events.CacheEvent;
import events.ClickEvent;
import events.ShowEvent;

/**
 * What the app hears of its banner; the error is null on success.
 */
public interface BannerCallback {
    void onAdCached(CacheEvent event, ChartboostCacheError error);

    void onAdShown(ShowEvent event, ChartboostShowError error);

    void onAdClicked(ClickEvent event, ChartboostClickError error);
}
