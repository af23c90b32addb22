package app.calnofen.mobile

/**
 * A species taxonomy item with its member count.
 */
data class TaxonomyItem(
    val speciesId: String,
    val speciesName: String,
    val memberCount: Int,
)
