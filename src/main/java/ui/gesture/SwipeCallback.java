package ui.gesture;

/**
 * 侧滑回退监听回调
 */
public interface SwipeCallback {
    // 滑动时调用
    void onSlide(float percent, int pixelOffset);

    // 滑动结束时回调
    void onSlideFinished();

    // 滑动重置时回调
    void onSlideReset();
}
