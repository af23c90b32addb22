/*
 * Holds the saved mint set and both callbacks, and Content passes them unchanged to SearchScreen.
 */
package app.calnofen.mobile

import androidx.compose.runtime.Composable

class SearchTabScreen(
    private val savedMints: Set<String>,
    private val onToggleSave: (WatchlistEntry, Boolean) -> Unit,
    private val onOpenToken: (TokenDetail) -> Unit,
) {
    @Composable
    fun Content() {
        SearchScreen(savedMints, onToggleSave, onOpenToken)
    }
}
