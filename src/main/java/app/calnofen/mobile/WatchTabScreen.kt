/*
 * Bundles the Watch tab's state and callbacks so they can be passed as one object, and Content
 * renders them by forwarding every value unchanged to WatchScreen. The values are fixed when the
 * object is built, so new wallet state or saved tokens need a new instance.
 */
package app.calnofen.mobile

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

class WatchTabScreen(
    private val walletState: WalletState,
    private val walletController: WalletController,
    private val onWalletChanged: (WalletState) -> Unit,
    private val savedTokens: List<WatchlistEntry>,
    private val savedMints: Set<String>,
    private val onToggleSave: (WatchlistEntry, Boolean) -> Unit,
    private val onOpenToken: (TokenDetail) -> Unit,
    private val onShowAbout: () -> Unit,
    private val onShowWalletConnect: () -> Unit,
    private val snackbarHostState: SnackbarHostState,
) {
    @Composable
    fun Content() {
        WatchScreen(
            walletState = walletState,
            walletController = walletController,
            onWalletChanged = onWalletChanged,
            savedTokens = savedTokens,
            savedMints = savedMints,
            onToggleSave = onToggleSave,
            onOpenToken = onOpenToken,
            onShowAbout = onShowAbout,
            onShowWalletConnect = onShowWalletConnect,
            snackbarHostState = snackbarHostState,
        )
    }
}
