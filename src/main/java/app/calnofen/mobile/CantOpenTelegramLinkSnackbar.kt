/*
 * Suspend function object that shows the same "Can't open link" text as CantOpenLinkSnackbar,
 * suspending until that snackbar is dismissed.
 */
package app.calnofen.mobile

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class CantOpenTelegramLinkSnackbar(private val snackbarHostState: SnackbarHostState) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    snackbarHostState.showSnackbar("Can't open link")
  }
}
