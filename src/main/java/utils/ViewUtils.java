package utils;

import android.view.View;

/**
 * View helpers of the tree walk.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * @return true when the view and its parents are visible in a window and it is not transparent
     */
    public static boolean isVisible(View view) {
        return view.isShown() && view.getAlpha() > 0f;
    }

    public static float getZ(View view) {
        return view.getZ();
    }
}
