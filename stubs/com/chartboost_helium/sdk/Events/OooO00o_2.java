package com.chartboost_helium.sdk.Events;

import com.chartboost_helium.sdk.Model.CBError;

/**
 * Stand-in for the web-view ad SDK's error event factory (com.chartboost_helium.sdk, an outside
 * SDK): turns an impression error into the cache or show error the app is told of.
 */
public final class OooO00o_2 {
    private OooO00o_2() {
    }

    /** The show error for an impression error. */
    public static OooO0O0_2 OooO0Oo(CBError.CBImpressionError error) {
        ChartboostShowError.Code code;
        switch (error) {
            case NO_AD_FOUND:
            case ASSET_MISSING:
            case PENDING_IMPRESSION_ERROR:
                code = ChartboostShowError.Code.NO_CACHED_AD;
                break;
            case INTERNET_UNAVAILABLE:
            case INTERNET_UNAVAILABLE_AT_SHOW:
                code = ChartboostShowError.Code.INTERNET_UNAVAILABLE;
                break;
            default:
                code = ChartboostShowError.Code.INTERNAL;
        }
        return new ChartboostShowError(code, false);
    }

    /** The cache error for an impression error. */
    public static OooO0O0_2 OooO0OO(CBError.CBImpressionError error) {
        ChartboostCacheError.Code code;
        switch (error) {
            case NO_AD_FOUND:
                code = ChartboostCacheError.Code.NO_AD_FOUND;
                break;
            case ASSET_MISSING:
            case ASSETS_DOWNLOAD_FAILURE:
                code = ChartboostCacheError.Code.ASSET_DOWNLOAD_FAILURE;
                break;
            case INTERNET_UNAVAILABLE:
                code = ChartboostCacheError.Code.INTERNET_UNAVAILABLE;
                break;
            default:
                code = ChartboostCacheError.Code.INTERNAL;
        }
        return new ChartboostCacheError(code);
    }
}
