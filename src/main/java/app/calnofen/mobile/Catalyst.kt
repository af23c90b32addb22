package app.calnofen.mobile

/**
 * A scheduled de-extinction milestone; status is "target", "achieved" or in progress.
 */
data class Catalyst(
    val title: String,
    val speciesId: String,
    val speciesName: String,
    val status: String,
    val dateLabel: String,
    val narrative: String,
    val credibilityNote: String,
    val sourceUrl: String,
    val relatedTokens: List<RelatedToken>,
)
