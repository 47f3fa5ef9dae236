package listeners

/**
 * A callback interface that provides lifecycle events for start,
 * failure, and finish.
 */
interface LifecycleCallback {

    /** Called when the action or process starts. */
    fun onStart()

    /** Called when the action or process finishes. */
    fun onFinish()

    /** Called if the action fails due to an error. */
    fun onError()
}
