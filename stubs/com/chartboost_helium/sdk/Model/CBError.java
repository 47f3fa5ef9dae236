package com.chartboost_helium.sdk.Model;

/**
 * Stand-in for the web-view ad SDK's error (com.chartboost_helium.sdk, an outside SDK): a request
 * error's type and description, and the impression error it means for an ad.
 */
public final class CBError {
    /** Request error types. */
    public enum b {
        MISCELLANEOUS,
        INTERNET_UNAVAILABLE,
        NETWORK_FAILURE,
        UNEXPECTED_RESPONSE,
        HTTP_NOT_FOUND
    }

    /** Why an ad could not be cached or shown. */
    public enum CBImpressionError {
        INTERNAL,
        INTERNET_UNAVAILABLE,
        NETWORK_FAILURE,
        NO_AD_FOUND,
        INVALID_RESPONSE,
        ASSET_MISSING,
        ASSETS_DOWNLOAD_FAILURE,
        ERROR_LOADING_WEB_VIEW,
        PENDING_IMPRESSION_ERROR,
        IMPRESSION_ALREADY_VISIBLE,
        FIRST_SESSION_INTERSTITIALS_DISABLED,
        USER_CANCELLATION,
        INTERNET_UNAVAILABLE_AT_SHOW
    }

    private final b type;
    private final String description;

    public CBError(b type, String description) {
        this.type = type;
        this.description = description;
    }

    /** The type. */
    public b OooO00o() {
        return type;
    }

    /** The description. */
    public String OooO0O0() {
        return description;
    }

    /** The impression error this request error means. */
    public CBImpressionError OooO0OO() {
        switch (type) {
            case INTERNET_UNAVAILABLE:
                return CBImpressionError.INTERNET_UNAVAILABLE;
            case NETWORK_FAILURE:
                return CBImpressionError.NETWORK_FAILURE;
            case HTTP_NOT_FOUND:
                return CBImpressionError.NO_AD_FOUND;
            case UNEXPECTED_RESPONSE:
                return CBImpressionError.INVALID_RESPONSE;
            default:
                return CBImpressionError.INTERNAL;
        }
    }

    @Override
    public String toString() {
        return type + ": " + description;
    }
}
