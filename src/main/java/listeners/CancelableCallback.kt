package listeners

/**
 * A callback interface that reports success or cancellation.
 */
interface CancelableCallback {

    /** Called when the action succeeds. Does nothing by default. */
    fun onSuccess() {}

    /** Called when the action is canceled. */
    fun onCancel()

}
