/*
 * Callbacks for the five banner outcomes: cached, cache failed, shown, clicked and show failed.
 * Every argument may be null, and each callback carries the error type that matches its action.
 */
package banner;

import com.chartboost_helium.sdk.Events.ChartboostCacheError;
import com.chartboost_helium.sdk.Events.ChartboostClickError;
import com.chartboost_helium.sdk.Events.ChartboostShowError;

import androidx.annotation.Nullable;

public interface BannerAdListener {

    /**
     * The cached callback also receives a ChartboostCacheError, which may be null.
     */
    void onBannerCached(@Nullable String location, @Nullable String adId, @Nullable ChartboostCacheError event);

    void onBannerCacheFailed(@Nullable String location, @Nullable String adId, @Nullable ChartboostCacheError event);

    void onBannerShown(@Nullable String location, @Nullable String adId, @Nullable ChartboostShowError event);

    void onBannerClicked(@Nullable String location, @Nullable String adId, @Nullable ChartboostClickError event);

    void onBannerShowFailed(@Nullable String location, @Nullable String adId, @Nullable ChartboostShowError event);
}
