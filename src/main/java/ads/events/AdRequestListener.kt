package ads.events

interface AdRequestListener {
    fun onRequested()
    /**
     * adKey is always non-null, while the response body may be null.
     */
    fun onResponse(adKey: String, body: String?)
}
