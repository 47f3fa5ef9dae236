/*
 * Static pass-throughs that set a support menu item's content description or tooltip text. Each
 * returns what the item's own setter returns, so calls can be chained.
 */
package app.menu;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.internal.view.SupportMenuItem;

public final class MenuItemCompat {

    @NonNull
    public static MenuItem setContentDescription(SupportMenuItem item,
            @Nullable CharSequence contentDescription) {
        return item.setContentDescription(contentDescription);
    }

    @NonNull
    public static MenuItem setTooltipText(SupportMenuItem item,
            @Nullable CharSequence tooltipText) {
        return item.setTooltipText(tooltipText);
    }
}
