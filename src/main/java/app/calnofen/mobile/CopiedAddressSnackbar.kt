/*
 * Suspend function object that shows an "Address copied" snackbar, suspending the caller until the
 * snackbar is dismissed.
 */
package app.calnofen.mobile

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class CopiedAddressSnackbar(private val snackbarHostState: SnackbarHostState) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    snackbarHostState.showSnackbar("Address copied")
  }
}
