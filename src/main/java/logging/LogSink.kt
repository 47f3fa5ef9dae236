package logging

import io.github.aakira.napier.Napier

/**
 * Abstract class defining a log sink.
 */
internal abstract class LogSink {

    /**
     * Log a message to the log sink.
     */
    fun log(
        priority: Napier.Level,
        tag: String?,
        throwable: Throwable?,
        message: String?,
    ) {
        // Filtering happens here, so a subclass drops messages by overriding isLoggable, before
        // performLog is ever reached.
        if (isLoggable(priority, tag)) {
            performLog(priority, tag, throwable, message)
        }
    }

    /**
     * Determine if the log sink is loggable.
     */
    protected open fun isLoggable(priority: Napier.Level, tag: String?): Boolean = true

    /**
     * Perform the actual logging.
     */
    protected abstract fun performLog(
        priority: Napier.Level,
        tag: String?,
        throwable: Throwable?,
        message: String?,
    )

    /**
     * Helper function to log without checking `isLoggable`.
     */
    fun logWithoutCheck(
        priority: Napier.Level,
        tag: String?,
        throwable: Throwable?,
        message: String?,
    ) {
        // Skips isLoggable, so this writes even when the sink would filter out this priority or
        // tag.
        performLog(priority, tag, throwable, message)
    }
}
