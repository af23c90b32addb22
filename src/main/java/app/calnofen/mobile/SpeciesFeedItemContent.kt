/*
 * Renders one feed row by index as a TokenCard. The saved flag comes from whether the item's mint
 * is in the saved-mint set. When the star is toggled, a WatchlistEntry is built from the item's
 * fields and passed up with the requested new state: true when the mint is not yet saved, so the
 * caller adds it, and false to remove it.
 */
package app.calnofen.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class SpeciesFeedItemContent(
    private val items: List<FeedItem>,
    private val savedMints: Set<String>,
    private val onToggleSave: (WatchlistEntry, Boolean) -> Unit,
    private val onOpenToken: (TokenDetail) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items; an out-of-range index throws.
        val item = items[index]
        val isSaved = item.mintAddress in savedMints
        TokenCard(
            item = item,
            isSaved = isSaved,
            onToggleSave = {
                onToggleSave(
                    WatchlistEntry(
                        mintAddress = item.mintAddress,
                        symbol = item.symbol,
                        name = item.name,
                        imageUri = item.imageUri,
                        speciesId = item.speciesId,
                        speciesName = item.speciesName,
                    ),
                    item.mintAddress !in savedMints,
                )
            },
            onOpenToken = { onOpenToken(item.toTokenDetail()) },
        )
    }
}
