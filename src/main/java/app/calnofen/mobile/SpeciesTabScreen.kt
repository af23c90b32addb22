package app.calnofen.mobile

import androidx.compose.runtime.Composable

/**
 * Top-level `species` tab — delegates entirely to the existing [SpeciesScreen].
 */
class SpeciesTabScreen(
    private val savedMints: Set<String>,
    private val onToggleSave: (WatchlistEntry, Boolean) -> Unit,
    private val onOpenToken: (TokenDetail) -> Unit,
) {
    @Composable
    fun Content() {
        // Passes the constructor values through unchanged, so a changed saved set only reaches
        // SpeciesScreen through a new instance.
        SpeciesScreen(
            savedMints = savedMints,
            onToggleSave = onToggleSave,
            onOpenToken = onOpenToken,
        )
    }
}
