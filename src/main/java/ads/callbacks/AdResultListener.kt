package ads.callbacks

/**
 * Listener for ad results.
 */
interface AdResultListener {
    /**
     * locationCode, adKey and codeId may each be null; onAdError's result never is.
     */
    fun onAdResult(locationCode: String?, adKey: String?, codeId: String?)
    fun onAdError(result: String)
}
