/*
 * Lays out the Watch tab as one lazy list: a wallet card, the saved tokens and an About entry. The
 * wallet card switches on walletState.connected between the account details, with copy and
 * disconnect, and a prompt whose button opens the connect sheet through onShowWalletConnect.
 * Nothing is stored here. Opening, removing, copying and disconnecting run through action objects
 * built from the callbacks, the entry, the scope and the snackbar state.
 */
package app.calnofen.mobile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * The Watch tab: the wallet card, the saved tokens and the About entry.
 */
@Composable
fun WatchScreen(
    walletState: WalletState,
    walletController: WalletController,
    onWalletChanged: (WalletState) -> Unit,
    savedTokens: List<WatchlistEntry>,
    savedMints: Set<String>,
    onToggleSave: (WatchlistEntry, Boolean) -> Unit,
    onOpenToken: (TokenDetail) -> Unit,
    onShowAbout: () -> Unit,
    onShowWalletConnect: () -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    // The scope belongs to this composition and runs the blocks launched from the copy and
    // disconnect clicks.
    val scope = rememberCoroutineScope()
    // Read during composition because the copy click needs it later to reach the clipboard
    // service.
    val context = LocalContext.current
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = UiTokens.screenEdge)) {
        item {
            Card(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
            ) {
                Column(Modifier.padding(UiTokens.cardContent), horizontalAlignment = Alignment.CenterHorizontally) {
                    if (walletState.connected) {
                        // A null accountLabel falls back to the plain "Wallet" heading.
                        Text(walletState.accountLabel ?: "Wallet", style = MaterialTheme.typography.titleMedium)
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // weight with fill = false lets the key take at most the row's
                            // remaining width without stretching. A long key is cut in the middle
                            // with an ellipsis, and the copy button stays visible.
                            Text(
                                walletState.publicKey,
                                modifier = Modifier.weight(1f, fill = false),
                                style = MaterialTheme.typography.bodySmall,
                                maxLines = 1,
                                overflow = TextOverflow.MiddleEllipsis,
                            )
                            // Copies the full public key, not the shortened text on screen, under
                            // the clip label "Wallet address", then launches the copied-address
                            // block.
                            IconButton(onClick = {
                                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                clipboard.setPrimaryClip(ClipData.newPlainText("Wallet address", walletState.publicKey))
                                scope.launch(block = CopiedAddressSnackbar(snackbarHostState))
                            }, content = copyIconSlot)
                        }
                        // Disabled while a connection is in progress. The launched block gets
                        // onWalletChanged, the current walletState and the controller.
                        OutlinedButton(
                            onClick = {
                                scope.launch(block = WalletDisconnectAction(onWalletChanged, walletState, walletController))
                            },
                            enabled = !walletState.connecting,
                            content = disconnectTextSlot,
                        )
                    } else {
                        walletIconSlot()
                        Button(onClick = onShowWalletConnect, content = connectTextSlot)
                    }
                }
            }
        }
        item(content = spacerItem)
        item { SectionTitle("Watchlist") }
        // An empty list shows a single emptyStateItem instead of rows.
        if (savedTokens.isEmpty()) {
            item(content = emptyStateItem)
        } else {
            // Rows are keyed by mintAddress, and lazy list keys must be unique;
            // WatchlistStore.toggle keeps at most one entry per mint. The cast to (Int) -> Any
            // only bridges the key object's declared type, hence the suppression.
            // WatchlistNullContentType returns null for any item.
            @Suppress("UNCHECKED_CAST")
            items(
                count = savedTokens.size,
                key = WatchlistItemKey({ (it as WatchlistEntry).mintAddress }, savedTokens) as (Int) -> Any,
                contentType = WatchlistItemContentType(WatchlistNullContentType, savedTokens),
            ) { index ->
                val entry = savedTokens[index]
                // Tapping a card hands this entry to OpenTokenAction together with onOpenToken.
                Card(
                    onClick = OpenTokenAction(onOpenToken, entry),
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                ) {
                    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        TokenAvatar(uri = entry.imageUri, symbol = entry.symbol, size = 36)
                        Spacer(Modifier.width(12.dp))
                        Column(Modifier.weight(1f)) {
                            Text(entry.symbol, style = MaterialTheme.typography.titleMedium)
                            Text(entry.name, style = MaterialTheme.typography.bodySmall, maxLines = 1)
                        }
                        // As on the detail screen, an empty speciesName gets no badge.
                        if (entry.speciesName.isNotEmpty()) SpeciesBadge(entry.speciesName)
                        // The remove button's action gets onToggleSave, the entry, the scope and
                        // the snackbar state.
                        IconButton(
                            onClick = RemoveFromWatchlistAction(onToggleSave, entry, scope, snackbarHostState),
                            content = removeFromWatchlistIconSlot,
                        )
                    }
                }
            }
        }
        item(content = spacerItem)
        item {
            TextButton(onClick = onShowAbout) {
                Icon(Icons.Outlined.Info, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                Text("About Revive Watch")
            }
        }
    }
}
