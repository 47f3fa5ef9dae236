package model

/**
 * The material of a shown ad, as `EventReporter.reportMaterial` sends it: where it was shown,
 * from which source, and what it showed.
 */
data class MaterialInfo(
    val adLocationCode: String? = null,
    val sourceId: String? = null,
    val title: String? = null,
    val imageUrl: String? = null,
    val clickUrl: String? = null
)
