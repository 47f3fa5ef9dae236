package ads.events

interface AdRequestListener {
    fun onRequested()
    /**
     * event is always non-null, while the error may be null.
     */
    fun onFailure(event: String, error: String?)
}
