/*
 * Drives the swipe-back gesture with synthetic touches on Robolectric activities. SwipeBackManager
 * gives each set-up activity a helper whose SwipeLayout is the decor view's first child. An edge
 * drag past the scroll threshold finishes the activity, and a shorter drag springs back. With
 * preview on, the previous activity's layout moves with the drag, and turning the gesture off
 * detaches the layout. Helper calls throw for a destroyed or never set-up activity.
 */
package ui.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import swipe.SwipeLayout;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackTest {
    /**
     * Records each SwipeCallback call by name so tests can check which one came last.
     */
    static class Recorder implements SwipeCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onSlide(float percent, int pixelOffset) {
            events.add("slide");
        }

        @Override
        public void onSlideFinished() {
            events.add("finished");
        }

        @Override
        public void onSlideReset() {
            events.add("reset");
        }
    }

    private static ActivityController<Activity> open() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Runs the tasks that setup left on the paused main looper before the test reads the
        // layout.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Touches at x=2 (inside the edge), moves to x=toX; lets go unless hold. */
    private static void drag(View view, float toX, boolean hold) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 100, 0));
        // The move passes through the midpoint first, giving the drag two steps. The shared down
        // time t keeps every event in one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 2 + (toX - 2) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 100, 0));
        if (!hold) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 100, 0));
            // One second of looper time lets the layout finish settling after the release.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void edgeDragPastThresholdClosesTheActivityAndDestroyDetaches() {
        ActivityController<Activity> controller = open();
        Activity activity = controller.get();
        SwipeLayout layout = SwipeBackManager.getHelper(activity).getSwipeLayout();
        assertSame(layout, ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0));
        Recorder recorder = new Recorder();
        SwipeBackManager.getHelper(activity).addCallback(recorder);

        // A drag over 60% of the width closes the activity at the default threshold.
        drag(layout, layout.getWidth() * 0.6f, false);

        assertTrue(activity.isFinishing());
        assertTrue(recorder.events.contains("slide"));
        assertEquals("finished", recorder.events.get(recorder.events.size() - 1));
        controller.pause().stop().destroy();
        // After destroy, the manager no longer has a helper for the activity.
        assertThrows(RuntimeException.class, () -> SwipeBackManager.getHelper(activity));
    }

    @Test
    public void dragShortOfThresholdSpringsBackAndMovesThePreviousActivity() {
        Activity previous = open().get();
        Activity activity = open().get();
        SwipeBackHelper helper = SwipeBackManager.getHelper(activity).setPreviewEnabled(true);
        Recorder recorder = new Recorder();
        helper.addCallback(recorder);
        SwipeLayout layout = helper.getSwipeLayout();
        View content = layout.getChildAt(0);
        float width = layout.getWidth();
        assertTrue(width > 0);
        View previousLayout = SwipeBackManager.getHelper(previous).getSwipeLayout();

        // Moves 0.3 * width - 4 pixels from the start at x=2, just under 30%, and keeps the finger
        // down so the preview position can be read mid-drag.
        drag(layout, 2 + width * 0.3f - 4, true);
        float percent = content.getTranslationX() / width;
        // Expects -500 * (1 - percent) + 40, capped at 0. For percent 0.25, that is -500 * 0.75 +
        // 40 = -335.
        assertEquals(Math.min(-500 * (1 - percent) + 40, 0), previousLayout.getX(), 0.5f);
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 2 + width * 0.3f - 4, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Released short of the default threshold, the activity stays open and both layouts return
        // to 0.
        assertFalse(activity.isFinishing());
        assertEquals(0f, content.getTranslationX(), 0f);
        assertEquals(0f, previousLayout.getX(), 0f);
        assertEquals("reset", recorder.events.get(recorder.events.size() - 1));

        // Lowering the threshold to 0.2 makes the same just-under-30% drag close the activity.
        helper.setScrollThreshold(0.2f);
        drag(layout, 2 + width * 0.3f - 4, false);
        assertTrue(activity.isFinishing());
        // A threshold of 1 is outside the accepted range.
        assertThrows(IllegalArgumentException.class, () -> helper.setScrollThreshold(1f));
    }

    @Test
    public void gestureOffPutsTheContentBackAndIgnoresDrags() {
        Activity activity = open().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        SwipeBackHelper helper = SwipeBackManager.getHelper(activity);
        SwipeLayout layout = helper.getSwipeLayout();

        // Turning the gesture off detaches the SwipeLayout and puts the content back two levels
        // under the decor. Drags on the detached layout do nothing.
        helper.setGestureEnabled(false);
        assertNull(layout.getParent());
        assertSame(decor, decor.findViewById(android.R.id.content).getParent().getParent());
        drag(layout, layout.getWidth() * 0.9f, false);
        assertFalse(activity.isFinishing());

        // Turning the gesture back on reattaches the layout to the decor.
        helper.setGestureEnabled(true);
        assertSame(decor, layout.getParent());
    }

    @Test
    public void helperCallsOnAnActivityNeverAttachedThrow() {
        // get() builds the activity without running its lifecycle, so the manager never attached
        // to it and each call below throws.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertThrows(RuntimeException.class, () -> SwipeBackManager.getHelper(activity));
        assertThrows(RuntimeException.class, () -> SwipeBackManager.refreshHelper(activity));
        assertThrows(RuntimeException.class, () -> SwipeBackManager.resetSwipe(activity));
        assertThrows(RuntimeException.class, () -> SwipeBackManager.detach(activity));
    }
}
