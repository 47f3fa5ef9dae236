package registry

import app.model.AdLocationMapping
import xk.AdSourceInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * The sub-styles of each location (also `tz.SubStyleSourceProvider`): the style keys
 * `SubStyleLoader` built and the sources behind each key, which the loaders request when asked
 * for that sub-style.
 */
object SubStyleRegistry {
    val instance: SubStyleRegistry
        get() = this

    private val mappings = ConcurrentHashMap<String, AdLocationMapping>()

    fun bind(code: String, mapping: AdLocationMapping) {
        mappings[code] = mapping
    }

    /** The location's style keys, in the order they were built. */
    fun collectKeys(code: String): List<String>? = mappings[code]?.subStyleMapping?.keys?.toList()

    /** The sources behind one style key of a location. */
    fun getSubStyleList(code: String, subStyle: String): List<AdSourceInfo.SourceInfoListBean>? =
        mappings[code]?.subStyleMapping?.get(subStyle)
}
