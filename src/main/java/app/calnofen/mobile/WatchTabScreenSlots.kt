package app.calnofen.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Small reusable @Composable slot lambdas used by the WatchTabScreen composables.

/** Leading icon of the watchlist empty state. */
internal val walletIconSlot = @Composable {
  // contentDescription is null, so screen readers skip this icon; the empty state's title and hint
  // text carry the meaning.
  Icon(
    Icons.Default.AccountBalanceWallet,
    contentDescription = null,
    Modifier.size(48.dp),
    tint = MaterialTheme.colorScheme.onSurfaceVariant,
  )
}

/** Copy-to-clipboard affordance shown next to the connected wallet address. */
internal val copyIconSlot = @Composable {
  // No size modifier, so Icon's default 24dp applies. The description is spoken because this icon
  // is the only label for the copy action.
  Icon(
    Icons.Default.ContentCopy,
    contentDescription = "Copy wallet address",
    tint = MaterialTheme.colorScheme.onSurfaceVariant,
  )
}

/** Content slot for the "Connect Wallet" Button, disconnected state. */
internal val connectTextSlot: @Composable RowScope.() -> Unit = { Text("Connect Wallet") }

/** Content slot for the "Disconnect Wallet" OutlinedButton, connected state. */
internal val disconnectTextSlot: @Composable RowScope.() -> Unit = { Text("Disconnect Wallet") }

/** Lazy list item rendering an 8dp vertical gap. */
internal val spacerItem: @Composable LazyItemScope.() -> Unit = {
  Spacer(Modifier.height(8.dp))
}

/** Filled star shown on a saved token; its description names the remove-from-watchlist action. */
internal val removeFromWatchlistIconSlot = @Composable {
  // The description names the action, not the star's look, so screen readers announce what a tap
  // does. At 18dp it is smaller than the default 24dp icon.
  Icon(
    Icons.Filled.Star,
    contentDescription = "Remove from watchlist",
    modifier = Modifier.size(18.dp),
    tint = MaterialTheme.colorScheme.tertiary,
  )
}

/** Lazy list item shown when the saved watchlist is empty. */
internal val emptyStateItem: @Composable LazyItemScope.() -> Unit = {
  EmptyState(
    walletIconSlot,
    "No saved tokens yet",
    "Tap the star on any token to save it here",
  )
}
