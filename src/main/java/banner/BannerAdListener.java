package banner;

import com.chartboost_helium.sdk.Events.ChartboostCacheError;
import com.chartboost_helium.sdk.Events.ChartboostClickError;
import com.chartboost_helium.sdk.Events.ChartboostShowError;

import annotation.Nullable2;

/**
 * Callbacks for a single banner's lifecycle. Every argument may be null, including the location
 * and the ad id.
 */
public interface BannerAdListener {

    void onBannerCached(@Nullable2 String location, @Nullable2 String adId, @Nullable2 ChartboostCacheError event);

    void onBannerCacheFailed(@Nullable2 String location, @Nullable2 String adId, @Nullable2 ChartboostCacheError event);

    void onBannerShown(@Nullable2 String location, @Nullable2 String adId, @Nullable2 ChartboostShowError event);

    void onBannerClicked(@Nullable2 String location, @Nullable2 String adId, @Nullable2 ChartboostClickError event);

    void onBannerShowFailed(@Nullable2 String location, @Nullable2 String adId, @Nullable2 ChartboostShowError event);
}
