/*
 * Shifts the layout of the helper just below the given one in the SwipeBackManager stack as the
 * current screen is swiped, giving a parallax preview of the previous screen. It gets slide events
 * only after setAttached(true) registers it on its own helper's layout.
 */
package ui.gesture;

public class PreviousViewSlider implements SwipeCallback {
    public static final int DEFAULT_OFFSET = 40;// 上一个View的初始位移
    public SwipeBackHelper helper;
    public int slideDistance = 500;// 像素

    public PreviousViewSlider(SwipeBackHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSlide(float percent, int pixelOffset) {
        SwipeBackHelper previousHelper = SwipeBackManager.findPrevious(helper);
        if (previousHelper != null) {
            // Example with slideDistance 500: percent 0.5 gives min(-250+40, 0) = -210, and
            // percent 1 gives min(40, 0) = 0. The min keeps x from ever going positive.
            previousHelper.getSwipeLayout().setX(Math.min(-slideDistance * Math.max(1 - percent, 0) + DEFAULT_OFFSET, 0));
            // At percent 0 the formula would give -460, so x is reset to 0 to leave the previous
            // view in place when no slide is under way.
            if (percent == 0) {
                previousHelper.getSwipeLayout().setX(0); // reset the x to 0
            }
        }
    }

    @Override
    public void onSlideFinished() {
    }

    @Override
    public void onSlideReset() {
        SwipeBackHelper previousHelper = SwipeBackManager.findPrevious(helper);
        if (previousHelper != null) {
            previousHelper.getSwipeLayout().setX(0); // reset the x to 0
        }
    }

    public void setAttached(boolean attached) {
        if (attached) {
            helper.addCallback(this);
        } else {
            helper.removeCallback(this);
        }
    }

    public void setSlideDistance(int slideDistance) {
        this.slideDistance = slideDistance;
    }
}
