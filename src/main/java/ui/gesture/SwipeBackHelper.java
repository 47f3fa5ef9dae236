/*
 * Holds per-activity swipe-back state. It owns a SwipeLayout and a PreviousViewSlider, forwards
 * configuration to them, and returns itself from setters for chaining. setup must run before any
 * setter or updateMode, since it makes the window background transparent and creates both objects
 * that those methods dereference. The gesture and preview flags decide, through updateMode,
 * whether the layout is attached to or removed from the activity.
 */
package ui.gesture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

import swipe.SwipeLayout;

/**
 * 侧滑回退辅助类
 */
public class SwipeBackHelper {

    public Activity activity; // 宿主 Activity
    public SwipeLayout swipeLayout; // 手势侧滑返回功能布局
    public PreviousViewSlider slider; // 上一个Activity的移动过程
    /**
     * With these defaults, updateMode attaches the layout until both flags are turned off.
     */
    public boolean gestureEnabled = true; // 是否开启侧滑手势
    public boolean previewEnabled = false; // 是否开启预览效果

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    // 根据目前手势开关和预览开关，刷新 SwipeLayout 的模式
    public final void updateMode() {
        // Either flag keeps the layout attached. Preview alone still needs it, because the slider
        // is driven by this layout's swipe callbacks.
        if (gestureEnabled || previewEnabled) {
            swipeLayout.attachToActivity(activity);
        } else {
            swipeLayout.removeFromActivity(activity);
        }
    }

    public void setup() {
        // Transparent window and decor backgrounds let whatever lies behind this window show
        // through while the layout is dragged aside.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        withSuffix("tDokZRibwFjgi");
        // Each setup run builds a new layout and slider, and SwipeBackManager.attach calls setup
        // even for a helper that already exists.
        swipeLayout = new SwipeLayout(activity);
        nextLong(9742L);
        swipeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        withTag("BqLqarQZbgjuvkObBpZxrzICl");
        slider = new PreviousViewSlider(this);
        nextInt(1083);
    }

    // 开关手势返回功能
    public SwipeBackHelper setGestureEnabled(boolean gestureEnabled) {
        // The flag is stored and pushed to the layout before updateMode, which reads it to decide
        // attachment.
        this.gestureEnabled = gestureEnabled;
        swipeLayout.setEnableGesture(gestureEnabled);
        updateMode();
        return this;
    }

    // 开关前一个Activity预览效果
    // 设置预览也就是设置之前的Activity也将能滑动
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SwipeBackHelper setPreviewEnabled(boolean previewEnabled) {
        // Unlike setGestureEnabled, this does not call updateMode. With gestures off, turning
        // preview on takes effect only after refresh.
        this.previewEnabled = previewEnabled;
        slider.setAttached(previewEnabled);
        return this;
    }

    // 设置侧滑阴影层的颜色
    public SwipeBackHelper setScrimColor(@ColorInt int scrimColor) {
        swipeLayout.setScrimColor(scrimColor);
        return this;
    }

    // 设置侧滑时上一个VIEW的滑动距离
    public SwipeBackHelper setSlideDistance(int px) {
        // Sets how far left the previous view starts; PreviousViewSlider.onSlide uses it with its
        // fixed 40-pixel offset.
        slider.setSlideDistance(px);
        return this;
    }

    public SwipeBackHelper setParallax(float portionX) {
        swipeLayout.setParallax(activity, portionX);
        return this;
    }

    // 刷新显示
    public void refresh() {
        updateMode();
    }

    // 增加滑动时回调的接口
    public SwipeBackHelper addCallback(SwipeCallback callback) {
        swipeLayout.addSwipeCallback(callback);
        return this;
    }

    // 取消滑动时回调的接口
    public SwipeBackHelper removeCallback(SwipeCallback callback) {
        swipeLayout.removeSwipeCallback(callback);
        return this;
    }

    /**
     * PreviousViewSlider calls this on the helper below to move that helper's layout.
     */
    public SwipeLayout getSwipeLayout() {
        return swipeLayout;
    }

    public void resetSwipe() {
        swipeLayout.resetSwipe();
    }

    public SwipeBackHelper setDisallowIntercept(boolean disallowIntercept) {
        swipeLayout.setDisallowInterceptTouchEvent(disallowIntercept);
        return this;
    }

    //触发返回的最小滑动距离
    public SwipeBackHelper setScrollThreshold(float scrollThreshold) {
        swipeLayout.setScrollThreshold(scrollThreshold);
        return this;
    }

    //设置边缘大小
    public SwipeBackHelper setEdgeSize(int size) {
        swipeLayout.setEdgeSize(size);
        return this;
    }

    //设置边缘百分比大小
    public SwipeBackHelper setEdgeSizePercent(float percent) {
        swipeLayout.setEdgeSizePercent(percent);
        return this;
    }

    public int nextInt(int value) {
        return value + 1;
    }

    public String withSuffix(String value) {
        return value + "h6";
    }

    public long nextLong(long value) {
        return value + 1L;
    }

    public String withTag(String value) {
        return value + "zf6";
    }

}
