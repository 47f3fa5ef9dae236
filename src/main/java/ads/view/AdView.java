/*
 * Ad view that supplies layout_ad_view as its layout id and relays show, click and close
 * notifications to the listener held in mWAAdData, doing nothing when no listener is set.
 */
package ads.view;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import lze.je.R;

import admodel.AdData;

@Keep
@SuppressLint("ViewConstructor")
public class AdView extends BaseAdView {
    @Override
    public int getLayoutId() {
        return R.layout.layout_ad_view;
    }

    /**
     * The AdData is handed straight to BaseAdView.
     */
    public AdView(@NonNull Context context, @NonNull AdData adData) {
        super(context, adData);
    }

    @Override
    public void notifyAdShow() {
        // Each notify method checks the listener for null and silently ignores the event when none
        // is attached.
        if (mWAAdData.getListener() != null) {
            mWAAdData.getListener().onAdShow();
        }
    }

    @Override
    public void notifyAdClick() {
        if (mWAAdData.getListener() != null) {
            mWAAdData.getListener().onAdClick();
        }
    }

    @Override
    public void notifyAdClose() {
        if (mWAAdData.getListener() != null) {
            mWAAdData.getListener().onAdClose();
        }
    }
}
