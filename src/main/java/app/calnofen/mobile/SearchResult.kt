/*
 * One token match from search, with its market figures, species pairing and credibility. Only
 * imageUri and price may be null.
 */
package app.calnofen.mobile

data class SearchResult(
    val mintAddress: String,
    val name: String,
    val symbol: String,
    val imageUri: String?,
    val marketCap: Double,
    val price: Double?,
    val priceChange24h: Double,
    val speciesId: String,
    val speciesName: String,
    val credibility: CredibilityInfo
)
