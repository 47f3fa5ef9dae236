package app.ads;

import com.chartboost_helium.sdk.Model.CBError;

/**
 * What the show controller reports back to the manager of a request: show it now, or it failed.
 */
public interface BaseListener {
    void onAdShowError(AdRequest adRequest, CBError.CBImpressionError error);

    void onAdShow(AdRequest adRequest);
}
