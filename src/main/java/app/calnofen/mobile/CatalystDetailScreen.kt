/*
 * Shows one catalyst in detail: a header with its title, species badge and status chip, a card
 * with the narrative and credibility note, a row with the date and a button that opens the source
 * link, then a list of related tokens. When the screen is composed, an effect keyed on the species
 * id fetches a feed. A successful result replaces the catalyst's static related tokens with at
 * most eight feed items; a failed call keeps the static list. Each entry is drawn by
 * RelatedTokenRow, and a tap is turned into a TokenDetail and passed to onOpenToken.
 */
package app.calnofen.mobile

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import kotlinx.coroutines.launch

/**
 * onBack is shared by the system back gesture and the toolbar arrow. onOpenToken always receives a
 * TokenDetail, whichever related-token type was tapped.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CatalystDetailScreen(
    catalyst: Catalyst,
    onBack: () -> Unit,
    onOpenToken: (TokenDetail) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The host is remembered so the same instance survives recomposition. The Scaffold's
    // SnackbarHost and the link-failure handler must use this one instance, or the message would
    // never appear.
    val snackbarHostState = remember { SnackbarHostState() }
    // Fetch the feed for this catalyst's species; if the call fails the
    // static related tokens are shown instead.
    var relatedFeed by remember { mutableStateOf<List<FeedItem>?>(null) }
    // Set to true for the duration of the fetch and reset afterwards, whether the fetch succeeded
    // or failed. The reset always runs because runCatching stops a failure from skipping the last
    // line.
    var feedLoading by remember { mutableStateOf(false) }
    // The effect runs on first composition. It restarts only when a different speciesId arrives,
    // cancelling any run still in progress; recompositions with the same id do not fetch again.
    LaunchedEffect(catalyst.speciesId) {
        feedLoading = true
        // Only success writes relatedFeed. A failure leaves it untouched, which is null on first
        // load, so the static tokens are chosen below.
        runCatching { ApiClient.getFeed(catalyst.speciesId) }
            .onSuccess { relatedFeed = it.items }
        feedLoading = false
    }
    // While this screen is composed, the system back action goes to the same onBack as the toolbar
    // arrow.
    BackHandler(onBack = onBack)
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        "The story behind this token",
                        style = MaterialTheme.typography.titleMedium
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background)
            )
        }
    ) { padding ->
        LazyColumn(
            Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(UiTokens.screenEdge),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The weight lets the title take the width left over once the badge column
                        // has been measured. A long title therefore wraps instead of pushing the
                        // badge and chip off screen.
                        Text(
                            catalyst.title,
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.onBackground,
                            style = MaterialTheme.typography.headlineSmall
                        )
                        Spacer(Modifier.width(8.dp))
                        // The species badge sits above the status chip, and both are right-aligned
                        // against the title. The chip receives the same dateLabel that is shown
                        // again in the source row.
                        Column(horizontalAlignment = Alignment.End) {
                            SpeciesBadge(catalyst.speciesName)
                            Spacer(Modifier.height(4.dp))
                            StatusChip(catalyst.status, catalyst.dateLabel)
                        }
                    }
                }
            }
            item {
                Card(
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow)
                ) {
                    Column(Modifier.padding(UiTokens.cardContent)) {
                        Text(
                            catalyst.narrative,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodyLarge
                        )
                        Spacer(Modifier.height(12.dp))
                        Text(
                            catalyst.credibilityNote,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        catalyst.dateLabel,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium
                    )
                    Spacer(Modifier.width(16.dp))
                    // onClick is not a coroutine, so the failure path uses the remembered scope to
                    // launch CantOpenLinkSnackbar against the shared host.
                    Button(
                        onClick = {
                            runCatching {
                                // If no installed app handles the URI, startActivity throws.
                                // runCatching turns that into a "Can't open link" snackbar
                                // instead of a crash.
                                context.startActivity(
                                    Intent(Intent.ACTION_VIEW, Uri.parse(catalyst.sourceUrl))
                                )
                            }.onFailure { scope.launch(block = CantOpenLinkSnackbar(snackbarHostState)) }
                        },
                        shape = RoundedCornerShape(8.dp),
                        content = { Text("VIEW SOURCE") }
                    )
                }
            }

            // Live feed wins (first 8 items); otherwise show the catalyst's
            // own static related tokens.
            val related: List<Any> = relatedFeed?.take(8)
                ?: catalyst.relatedTokens

            // Because ?: checks only for null, a feed that loads with zero items yields an empty
            // list and hides the whole section, even if the catalyst has static tokens. For
            // example, a feed of 20 items shows 8; an empty feed shows nothing, even with 3 static
            // tokens.
            if (related.isNotEmpty()) {
                item {
                    Text(
                        "RELATED TOKENS",
                        color = MaterialTheme.colorScheme.outline,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                // related is typed List<Any>, and the when below is a statement with no else
                // branch. An element that is neither a FeedItem nor a RelatedToken composes
                // nothing in its slot. Items have no key, so they are tracked by position.
                items(related) { t ->
                    // Static related tokens carry only a symbol, so it doubles as the name.
                    when (t) {
                        is FeedItem -> RelatedTokenRow(
                            symbol = t.symbol,
                            name = t.name,
                            imageUri = t.imageUri,
                            onClick = { onOpenToken(t.toTokenDetail()) }
                        )
                        is RelatedToken -> RelatedTokenRow(
                            symbol = t.symbol,
                            name = t.symbol,
                            imageUri = t.imageUri,
                            onClick = { onOpenToken(t.toTokenDetail()) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one related token as a card that can be tapped anywhere. It shows an avatar, then the
 * symbol as a title and the name as a one-line subtitle.
 */
@Composable
fun RelatedTokenRow(symbol: String, name: String, imageUri: String?, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow)
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TokenAvatar(imageUri, symbol, size = 32)
            Spacer(Modifier.width(12.dp))
            // The weight gives the text column the width left after the avatar and the spacer.
            // This is what lets the one-line limit on the name cut it off inside the card.
            Column(Modifier.weight(1f)) {
                Text(
                    symbol,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium
                )
                // With maxLines set to 1, a long name cannot make the row taller than the others.
                // For static tokens the name is the symbol, so the subtitle repeats the title.
                Text(
                    name,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1
                )
            }
        }
    }
}
