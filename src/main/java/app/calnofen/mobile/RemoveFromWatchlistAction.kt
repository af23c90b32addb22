/*
 * Non-suspending callback that unsaves its bound entry by calling onToggleSave with false, then
 * confirms the removal with a snackbar.
 */
package app.calnofen.mobile

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RemoveFromWatchlistAction(
  private val onToggleSave: (WatchlistEntry, Boolean) -> Unit,
  private val entry: WatchlistEntry,
  private val scope: CoroutineScope,
  private val snackbarHostState: SnackbarHostState,
) : () -> Unit {
  override operator fun invoke() {
    onToggleSave(entry, false)
    // Launched in scope because invoke cannot suspend, so the snackbar appears after the toggle
    // has already run.
    scope.launch {
      snackbarHostState.showSnackbar("Removed from watchlist")
    }
  }
}
