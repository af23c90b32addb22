/*
 * Shows a bottom sheet asking the user to connect a Solana wallet, driven entirely by walletState
 * and two callbacks. The sheet keeps no state of its own: Connect and Not now only call back, and
 * the caller's new walletState decides whether progress or an error shows.
 */
package app.calnofen.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The connect sheet: Connect (disabled, with progress, while connecting), the error when there is
 * one, and Not now.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletConnectScreen(walletState: WalletState, onConnect: () -> Unit, onDismiss: () -> Unit) {
    // Swiping the sheet away or tapping outside it calls onDismiss, the same as Not now.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Connect a Solana wallet", style = MaterialTheme.typography.titleLarge)
            Text(
                "Your wallet app approves the connection and signs every swap; Revive Watch never holds funds.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The error from walletState stays visible above Connect until the caller clears it.
            walletState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // Disabled while connecting, so repeated taps can't start a second connection. The
            // spinner takes the label's place inside the full-width button.
            Button(onClick = onConnect, enabled = !walletState.connecting, modifier = Modifier.fillMaxWidth()) {
                if (walletState.connecting) {
                    CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    Text("Connect")
                }
            }
            TextButton(onClick = onDismiss) { Text("Not now") }
        }
    }
}
