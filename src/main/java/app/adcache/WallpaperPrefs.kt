/*
 * Reads and writes two wallpaper settings under the "os_core" store through MmkvFactory: a
 * feedback flag and a saved wallpaper resource id.
 */
package app.adcache

import app.monitor.MmkvFactory

object WallpaperPrefs {
    /**
     * Reports enabled until setFeedbackStatus stores true; after that it returns false.
     */
    fun isFeedbackEnabled(): Boolean {
        // 读取已保存的反馈状态并取反。
        return !MmkvFactory.getBoolean("os_core", "key_wpl_feedback_status")
    }

    fun getSavedWallpaperResId(): Int {
        // 读取已保存的壁纸资源 id，默认 0。
        return MmkvFactory.getInt("os_core", "key_wpl_save_wp_res_id", 0)
    }

    fun setSavedWallpaperResId(id: Int) {
        // 保存壁纸资源 id。
        MmkvFactory.putInt("os_core", "key_wpl_save_wp_res_id", id)
    }

    fun setFeedbackStatus() {
        // 将反馈状态记为 true。
        MmkvFactory.putBoolean("os_core", "key_wpl_feedback_status", true)
    }
}
