package ads.events

interface AdSourceFailureListener {
    /**
     * message may be null; onClose does nothing unless overridden.
     */
    fun onFailure(message: String?)
    fun onClose() {}
}
