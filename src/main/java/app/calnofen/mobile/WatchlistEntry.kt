package app.calnofen.mobile

/**
 * One saved token, keyed by mintAddress.
 */
data class WatchlistEntry(
    val mintAddress: String,
    val symbol: String,
    val name: String,
    val imageUri: String?,
    val speciesId: String,
    val speciesName: String,
)
