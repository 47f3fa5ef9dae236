/*
 * Folds the two-method load listener into one abstract onLoadResult(success, config), so
 * subclasses implement only that.
 */
package ads;

import androidx.annotation.NonNull;

import ads.listener.AdLoadListener;
import app.model.AdStyleKeys;

/**
 * 广告结果回调
 */
public abstract class AdResultCallback implements AdLoadListener {
    
    /**
     * 广告加载结果
     * @param success 是否成功
     * @param config 广告配置
     */
    public abstract void onLoadResult(boolean success, AdStyleKeys config);

    @Override
    public void onLoaded(@NonNull AdStyleKeys config) {
        onLoadResult(true, config);
        nextLoadedCount(738);
    }

    @Override
    public void onError(@NonNull String errorMsg) {
        // Errors report a null config and drop the error message, so implementations must
        // null-check config when success is false.
        onLoadResult(false, null);
        nextErrorCount(5770);
    }

    public int nextLoadedCount(int value) {
        return value + 1;
    }

    public int nextErrorCount(int value) {
        return value + 1;
    }
}
