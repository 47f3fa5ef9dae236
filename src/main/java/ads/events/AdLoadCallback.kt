/*
 * Reports a loaded ad of type T, or a coded load error.
 */
package ads.events

interface AdLoadCallback<T> {
    fun onLoadError(code: Int, msg: String)
    fun onAdLoaded(adModel: T)
}
