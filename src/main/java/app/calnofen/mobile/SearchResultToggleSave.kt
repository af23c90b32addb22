/*
 * Click action that builds a WatchlistEntry from the captured result and reports it together with
 * the saved state it should take next.
 */
package app.calnofen.mobile

internal class SearchResultToggleSave(
    private val onToggleSave: (WatchlistEntry, Boolean) -> Unit,
    private val token: SearchResult,
    private val savedMints: Set<String>,
) : Function0<Unit> {
    override fun invoke() {
        // Membership is checked against the set captured at construction. A mint already in
        // savedMints is sent with false, and an absent one with true.
        val isSaved = token.mintAddress in savedMints
        onToggleSave(
            WatchlistEntry(
                mintAddress = token.mintAddress,
                symbol = token.symbol,
                name = token.name,
                imageUri = token.imageUri,
                speciesId = token.speciesId,
                speciesName = token.speciesName,
            ),
            !isSaved,
        )
    }
}
