package app.calnofen.mobile

/**
 * A token named by a catalyst; it carries no name, so its symbol stands in for one.
 */
data class RelatedToken(
    val mintAddress: String,
    val symbol: String,
    val imageUri: String?,
)
