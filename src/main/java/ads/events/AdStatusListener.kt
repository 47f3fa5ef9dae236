/*
 * Reports whether showing an ad succeeded or failed with a code.
 */
package ads.events

interface AdStatusListener {
    fun onShown()
    fun onShowError(errorCode: Int, error: String)
}
