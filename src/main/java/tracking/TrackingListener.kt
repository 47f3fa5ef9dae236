package tracking

/**
 * Interface for handling tracking events.
 */
interface TrackingListener {

    /**
     * Records an event with the specified time, code, and count.
     */
    fun recordEvent(eventTime: Long, eventCode: Int, eventCount: Int)

    /**
     * Records an error with the specified code and message.
     */
    fun recordError(code: Int, message: String?)

    /**
     * Records the duration of an operation.
     */
    fun recordDuration(duration: Long)
}
