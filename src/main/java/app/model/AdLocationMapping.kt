/*
 * Holds one ad location code and maps each sub-style key to its list of source info entries.
 */
package app.model

import java.util.LinkedHashMap

import xk.AdSourceInfo

data class AdLocationMapping(
    val adLocationCode: String,
    val subStyleMapping: Map<String, List<AdSourceInfo.SourceInfoListBean>>
) {
    /**
     * The printed label is JE, not the class name.
     */
    override fun toString(): String =
        "JE(adLocationCode=$adLocationCode, subStyleMapping=$subStyleMapping)"
}
