package app.calnofen.mobile

/**
 * A token as its detail screen shows it. The mappers leave pairAddress "" and description null;
 * the API's token detail fills them, and links.
 */
data class TokenDetail(
    val mintAddress: String,
    val pairAddress: String,
    val name: String,
    val symbol: String,
    val imageUri: String?,
    val description: String?,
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
    val links: SourceLinks,
)
