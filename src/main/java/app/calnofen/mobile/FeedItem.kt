package app.calnofen.mobile

/**
 * One token of the species feed; price may be null when no live price is known.
 */
data class FeedItem(
    val id: String,
    val mintAddress: String,
    val name: String,
    val symbol: String,
    val imageUri: String?,
    val price: Double?,
    val priceChange24h: Double,
    val marketCap: Double,
    val volume24h: Double,
    val liquidity: Double,
    val ageHours: Double,
    val venue: String,
    val sourceUrl: String?,
    val speciesId: String,
    val speciesName: String,
    val credibility: CredibilityInfo,
)
