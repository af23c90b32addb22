/*
 * Suspend function object that shows a "Can't open link" snackbar and returns only once the
 * snackbar is dismissed.
 */
package app.calnofen.mobile

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class CantOpenLinkSnackbar(private val snackbarHostState: SnackbarHostState) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    snackbarHostState.showSnackbar("Can't open link")
  }
}
