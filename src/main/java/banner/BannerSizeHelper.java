package banner;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.chartboost_helium.sdk.Banner.BannerSize;

/**
 * Sizes a banner view to its banner size (dp to pixels of the view's display).
 */
public class BannerSizeHelper {
    /** False when the view, its size or its display metrics are missing. */
    public boolean applySize(BannerView view, BannerSize size) {
        if (view == null || size == null) return false;
        DisplayMetrics metrics = view.getDisplayMetrics();
        if (metrics == null) return false;
        int width = Math.round(size.width * metrics.density);
        int height = Math.round(size.height * metrics.density);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
        return true;
    }
}
