package ads.events

interface AdDismissListener {
    /**
     * message may be null; onClose does nothing unless overridden.
     */
    fun onFailure(message: String?)
    fun onClose() {}
}
