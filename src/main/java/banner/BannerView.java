package banner;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * The presenter treats a null view as detached. It checks isUnsupported before every cache or
 * show.
 */
public interface BannerView {

    /**
     * @return The LayoutParams of this view.
     */
    @Nullable
    ViewGroup.LayoutParams getLayoutParams();

    /**
     * Sets the layout parameters associated with this view.
     *
     * @param layoutParams The LayoutParams for this view
     */
    void setLayoutParams(@Nullable ViewGroup.LayoutParams layoutParams);

    /**
     * @return true if current device is not supported, otherwise false.
     */
    boolean isUnsupported();

    /**
     * @return display metrics of this view.
     */
    @Nullable
    DisplayMetrics getDisplayMetrics();
}
