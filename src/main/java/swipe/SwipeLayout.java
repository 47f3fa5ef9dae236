/*
 * Touch events from onInterceptTouchEvent and onTouchEvent both go through track. It records a
 * down inside the edge band and turns it into a drag once the finger moves right past the touch
 * slop, and further right than up or down. On release it hands the position to settleTo.
 * moveContent is the one place that moves the content, recomputes scrollPercent and tells the
 * callbacks, so drags, the settle animation and resetSwipe all report the same way. drawChild
 * reads scrollPercent to fade the scrim. attachToActivity must run first: until it sets
 * contentView, no down can start a drag.
 */
package swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ui.gesture.SwipeCallback;

/**
 * The layout SwipeBackHelper puts between an activity's decor view and its content. A drag that
 * starts within the left edge moves the content right, with the scrim over what it uncovers; let go
 * at or past the scroll threshold (a part of the width) the content slides out and the activity
 * finishes, short of it the content springs back. SwipeCallbacks hear every step.
 */
public class SwipeLayout extends FrameLayout {
    /**
     * A release at 30% of the width or more closes the activity; on a 1080 px wide layout that is
     * 324 px.
     */
    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;
    /**
     * Alpha 0x99 (153 of 255) over black; drawChild scales only this alpha part by how much of the
     * content is still on screen.
     */
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;
    /**
     * Turned into pixels in the constructor, rounded to the nearest pixel: 20 dp at density 2.75
     * gives 55 px.
     */
    private static final int DEFAULT_EDGE_DP = 20;
    /**
     * The time for a slide across the full width; settleTo gives shorter slides a proportional
     * share of it.
     */
    private static final int SETTLE_MS = 250;

    /**
     * Iterated through copies, so a callback may add or remove callbacks while it is being told.
     */
    private final List<SwipeCallback> callbacks = new ArrayList<>();
    /**
     * Set only by attachToActivity; settleTo finishes it after a full slide out, and skips that
     * while it is null.
     */
    private Activity activity;
    /**
     * The decor view's former child, now a child of this layout; while it is null, track starts no
     * gesture and moveContent does nothing.
     */
    private View contentView;
    private boolean enableGesture = true;
    /**
     * Blocks only interception: touches that no child consumes still reach onTouchEvent and can
     * still be dragged.
     */
    private boolean disallowIntercept;
    private float scrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    private int scrimColor = DEFAULT_SCRIM_COLOR;
    private int edgeSize;
    /**
     * How far in pixels the finger must move right before a drag starts; setParallax can enlarge
     * it.
     */
    private int touchSlop;
    /**
     * Each move is measured from where the gesture went down, not from the previous move.
     */
    private float downX;
    private float downY;
    /**
     * True from a down inside the edge band until up or cancel; moves outside such a gesture are
     * ignored.
     */
    private boolean edgeTouched;
    private boolean dragging;
    /**
     * Content offset over width: 0 when in place, 1 when fully out. It is compared with
     * scrollThreshold on release and sets the scrim alpha.
     */
    private float scrollPercent;
    /**
     * The running slide out or back; while it is set, no new gesture starts. It is cleared when
     * the slide ends or by resetSwipe.
     */
    private ValueAnimator settle;

    public SwipeLayout(Context context) {
        super(context);
        edgeSize = (int) (DEFAULT_EDGE_DP * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Moves the window's content (the decor view's child) into this layout. */
    public void attachToActivity(Activity activity) {
        // Already attached: a second call would move the content again, so it returns.
        if (getParent() != null) {
            return;
        }
        this.activity = activity;
        // The theme's windowBackground is copied onto the moved content, so the content keeps that
        // background while it slides.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.findViewById(android.R.id.content);
        // Climbs from android.R.id.content to the decor's direct child, so the whole tree under
        // the decor moves together.
        while (decorChild.getParent() != decor) {
            decorChild = (View) decorChild.getParent();
        }
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // The content must leave the decor before addView here, because a view that has a parent
        // cannot be added elsewhere; this layout then takes its place in the decor.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    /** Puts the window's content back into the decor view. */
    public void removeFromActivity(Activity activity) {
        if (getParent() == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.removeView(this);
        removeView(contentView);
        // Clears any leftover offset, so content put back after a partial drag sits in place.
        contentView.setTranslationX(0);
        decor.addView(contentView);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void setDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }

    public void setScrimColor(int color) {
        scrimColor = color;
        // Redraws so the scrim picks up the new color at once.
        invalidate();
    }

    /** The part of the width (above 0, below 1) a drag must reach for the activity to close. */
    public void setScrollThreshold(float threshold) {
        // Both ends are refused: 0.5 passes, while 0 and 1.0 throw.
        if (threshold >= 1.0f || threshold <= 0) {
            throw new IllegalArgumentException("Threshold value should be between 0 and 1.0");
        }
        scrollThreshold = threshold;
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public void setEdgeSizePercent(float percent) {
        // Measured against the display width, not this view's width: 0.1 on a 1080 px display
        // gives 108 px.
        edgeSize = (int) (getResources().getDisplayMetrics().widthPixels * percent);
    }

    /**
     * How readily a drag starts, as ViewDragHelper's sensitivity: the finger must move the touch
     * slop divided by portionX (0 to 1) before the content follows.
     */
    public void setParallax(Activity activity, float portionX) {
        // portionX is clamped into 0..1. A slop of 24 at 0.5 becomes 48. At 0 the division gives
        // infinity, the int cast yields Integer.MAX_VALUE, and no drag can start.
        float s = Math.max(0f, Math.min(1.0f, portionX));
        touchSlop = (int) (ViewConfiguration.get(activity).getScaledTouchSlop() * (1 / s));
    }

    public void addSwipeCallback(SwipeCallback callback) {
        // A callback added twice is told twice.
        callbacks.add(callback);
    }

    public void removeSwipeCallback(SwipeCallback callback) {
        callbacks.remove(callback);
    }

    /** Puts the content back in place at once, ending any drag or slide. */
    public void resetSwipe() {
        // Listeners are removed before cancel, because cancel would otherwise run onAnimationEnd
        // and could finish the activity.
        if (settle != null) {
            settle.removeAllListeners();
            settle.cancel();
            settle = null;
        }
        edgeTouched = false;
        dragging = false;
        // Callbacks hear onSlide(0, 0) here, before onSlideReset.
        moveContent(0);
        for (SwipeCallback callback : new ArrayList<>(callbacks)) {
            callback.onSlideReset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture || disallowIntercept) {
            return false;
        }
        // A down is watched but not intercepted, so children still get taps; the gesture is taken
        // from them only once dragging becomes true.
        return track(ev) && dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableGesture) {
            return false;
        }
        // Returning true at an edge down keeps the rest of the gesture coming here when no child
        // took it.
        return track(ev);
    }

    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // A gesture can start only inside the edge band, with content attached and no
                // slide running.
                edgeTouched = settle == null && contentView != null && ev.getX() <= edgeSize;
                downX = ev.getX();
                downY = ev.getY();
                return edgeTouched;
            case MotionEvent.ACTION_MOVE:
                if (!edgeTouched) {
                    return false;
                }
                float dx = ev.getX() - downX;
                // With a slop of 24, dx 30 and dy 10 starts a drag, while dx 30 and dy 40 does
                // not.
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                if (dragging) {
                    // Clamped to 0..width, so moving back left of the down point leaves the
                    // content at 0 instead of pulling it left.
                    moveContent(Math.max(0, Math.min(dx, getWidth())));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                if (dragging) {
                    // Only an up at or past the threshold closes; a cancel always slides back. On
                    // a 1000 px layout with threshold 0.3, an up at 300 px closes and one at 299
                    // px returns.
                    settleTo(ev.getActionMasked() == MotionEvent.ACTION_UP && scrollPercent >= scrollThreshold);
                }
                edgeTouched = false;
                dragging = false;
                // The gesture counts as handled only if it had become a drag.
                return wasDragging;
            default:
                // Other actions, such as extra pointers, are claimed for as long as an edge
                // gesture is open.
                return edgeTouched;
        }
    }

    private void moveContent(float left) {
        if (contentView == null) {
            return;
        }
        contentView.setTranslationX(left);
        // A layout that has not been measured yet (width 0) reports 0 rather than dividing by
        // zero.
        scrollPercent = getWidth() > 0 ? left / getWidth() : 0;
        invalidate();
        for (SwipeCallback callback : new ArrayList<>(callbacks)) {
            callback.onSlide(scrollPercent, (int) left);
        }
    }

    /** Slides the content out (and closes the activity) or back to its place. */
    private void settleTo(final boolean close) {
        float from = contentView.getTranslationX();
        float to = close ? getWidth() : 0;
        settle = ValueAnimator.ofFloat(from, to);
        // The duration scales with the distance left: on a 1000 px layout, closing from 400 px
        // covers 600 px in 150 ms, and returning from 400 px takes 100 ms.
        settle.setDuration(getWidth() > 0 ? (long) (SETTLE_MS * Math.abs(to - from) / getWidth()) : 0);
        settle.addUpdateListener(animation -> moveContent((Float) animation.getAnimatedValue()));
        settle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared first, so a new down is accepted as soon as the slide ends.
                settle = null;
                // Snaps to the exact end point, whatever the last animated frame was.
                moveContent(to);
                for (SwipeCallback callback : new ArrayList<>(callbacks)) {
                    if (close) {
                        callback.onSlideFinished();
                    } else {
                        callback.onSlideReset();
                    }
                }
                // Skipped if the activity is already finishing, so finish runs at most once.
                if (close && activity != null && !activity.isFinishing()) {
                    activity.finish();
                    // No exit transition, since the content has already slid off.
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        settle.start();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawn = super.drawChild(canvas, child, drawingTime);
        // The scrim is drawn only once the content has moved, and only over the part it uncovered.
        if (child == contentView && scrollPercent > 0) {
            // The alpha fades as the slide goes on: a base of 153 at scrollPercent 0.5 gives 76.
            int alpha = (int) (((scrimColor & 0xff000000) >>> 24) * (1 - scrollPercent));
            canvas.save();
            // getX includes the translation, so the clip covers exactly the uncovered strip to the
            // content's left.
            canvas.clipRect(0, 0, (int) child.getX(), getHeight());
            canvas.drawColor(alpha << 24 | (scrimColor & 0xffffff));
            canvas.restore();
        }
        return drawn;
    }
}
