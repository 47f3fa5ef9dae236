package com.anythink.core.common;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Part of the TopOn stand-in: the plain view an ad shows. It reports its show once it is on
 * screen (attached to a window), a touch on it as a click, and a touch on its close mark
 * (content description "close") as a close, after which it takes itself off the screen. A splash
 * placeholder also has a skip mark (content description "skip"): a touch on it is a skip, and the
 * placeholder goes off the screen the same way.
 */
public class AdPlaceholder extends FrameLayout {
    private final Runnable onShow;
    private boolean shown;

    public AdPlaceholder(Context context, String title, Runnable onShow, Runnable onClick, Runnable onClose) {
        this(context, title, onShow, onClick, onClose, null);
    }

    public AdPlaceholder(Context context, String title, Runnable onShow, Runnable onClick, Runnable onClose,
            Runnable onSkip) {
        super(context);
        this.onShow = onShow;
        TextView label = new TextView(context);
        label.setText(title);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setContentDescription("close");
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(v -> onClick.run());
        close.setOnClickListener(v -> leave(onClose));
        if (onSkip != null) {
            TextView skip = new TextView(context);
            skip.setText("Skip");
            skip.setContentDescription("skip");
            addView(skip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
            skip.setOnClickListener(v -> leave(onSkip));
        }
    }

    private void leave(Runnable report) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        report.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            onShow.run();
        }
    }
}
