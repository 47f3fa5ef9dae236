package app.adcache

/**
 * 广告日志的空实现。
 */
object AdLogger {
    /**
     * 记录调试信息日志。
     *
     * @param msg 日志内容
     */
    fun logDebug(msg: String) {
        // 空实现，不输出日志。
    }

    /**
     * 记录信息日志。
     *
     * @param msg 日志内容
     */
    fun logInfo(msg: String) {
        // 空实现，不输出日志。
    }

    /**
     * 记录错误日志。
     *
     * @param msg 日志内容
     */
    fun logError(msg: String) {
        // 空实现，不输出日志。
    }
}
