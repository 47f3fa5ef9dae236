package ads.callbacks

/**
 * Listener for ad results.
 */
interface AdResultListener {
    /**
     * alc, adKey and pd may each be null; onAdError's result never is.
     */
    fun onAdResult(alc: String?, adKey: String?, pd: String?)
    fun onAdError(result: String)
}
