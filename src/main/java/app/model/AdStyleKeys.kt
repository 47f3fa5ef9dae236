/*
 * Pairs an ad location code with an optional list of sub-style keys, which defaults to null.
 */
package app.model

data class AdStyleKeys(
    val adLocationCode: String,
    val adSubStyleKeyLists: List<String>? = null
) {
    override fun toString(): String =
        "TK(adLocationCode=$adLocationCode, adSubStyleKeyLists=$adSubStyleKeyLists)"
}
