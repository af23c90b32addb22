/*
 * Shows the species feed. SpeciesScreen fetches a FeedResponse through ApiClient.getFeed into
 * remembered state, then shows loading, error, empty or list content. It reloads on first
 * composition, on pull-to-refresh, on retry and when a species chip is tapped. SpeciesFeed puts a
 * horizontal chip row built from the taxonomy above the items, grouped by species under sticky
 * headers, with each row drawn by TokenCard. Saved state comes from the caller's saved-mint set,
 * and save toggles and token opens go back up through callbacks, so no watchlist state is held
 * here.
 */
package app.calnofen.mobile

import androidx.compose.runtime.Composable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import kotlinx.coroutines.launch

/**
 * Top-level `species` tab — delegates entirely to the existing [SpeciesScreen].
 */
class SpeciesTabScreen(
    private val savedMints: Set<String>,
    private val onToggleSave: (WatchlistEntry, Boolean) -> Unit,
    private val onOpenToken: (TokenDetail) -> Unit,
) {
    /**
     * Forwards the held values unchanged; all loading and filter state lives inside SpeciesScreen.
     */
    @Composable
    fun Content() {
        SpeciesScreen(
            savedMints = savedMints,
            onToggleSave = onToggleSave,
            onOpenToken = onOpenToken,
        )
    }
}

/**
 * Owns the feed's UI state in remember, so it survives recomposition but resets when the screen
 * leaves composition; savedMints and both callbacks pass straight through to the list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SpeciesScreen(
    savedMints: Set<String>,
    onToggleSave: (WatchlistEntry, Boolean) -> Unit,
    onOpenToken: (TokenDetail) -> Unit,
) {
    val response = remember { mutableStateOf<FeedResponse?>(null) }
    val isLoading = remember { mutableStateOf(true) }
    val isRefreshing = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Null means no species filter; it is also the default filter for every reload that does not
    // pass one.
    val selectedSpecies = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // The species default is evaluated at call time, so refresh and retry reuse whatever filter is
    // current. Each call launches its own coroutine in the screen's scope.
    fun loadFeed(isRefresh: Boolean = false, species: String? = selectedSpecies.value) {
        scope.launch {
            // A pull-to-refresh only raises isRefreshing, so existing content stays on screen
            // under the indicator; any other load sets isLoading, which swaps the content for
            // LoadingState.
            if (isRefresh) isRefreshing.value = true else isLoading.value = true
            // The old message is cleared before the request so it does not outlast a new attempt;
            // on failure the previous response is kept in state.
            errorMessage.value = null
            // Errors are turned into a message instead of escaping the coroutine; an exception
            // with a null message falls back to the fixed text.
            runCatching { ApiClient.getFeed(species) }
                .onSuccess { response.value = it }
                .onFailure { errorMessage.value = it.message ?: "Failed to load feed" }
            // Both flags are reset after success or failure, so whichever one was raised always
            // comes back down.
            isLoading.value = false
            isRefreshing.value = false
        }
    }

    // The Unit key makes the first load run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { loadFeed() }

    PullToRefreshBox(
        isRefreshing = isRefreshing.value,
        onRefresh = { loadFeed(isRefresh = true) },
        modifier = Modifier.fillMaxSize(),
    ) {
        // Read once so the null and emptiness checks and the SpeciesFeed call all see the same
        // value.
        val data = response.value
        // Branch order sets priority: loading beats error, and error beats data. A failed refresh
        // therefore shows the banner even though an earlier response is still held.
        when {
            isLoading.value -> LoadingState("Scanning the revival…")
            // Retry calls loadFeed without arguments, reloading with the current species filter.
            errorMessage.value != null -> ErrorBanner(
                message = errorMessage.value!!,
                onRetry = { loadFeed() },
            )
            // Null data and a response with no items both land here, including a filtered load
            // that matched nothing.
            data == null || data.items.isEmpty() -> EmptyState(
                { Icon(Icons.Outlined.Search, contentDescription = null) },
                "No de-extinction tokens right now",
                "Check back when a species launches",
            ) {
                // Reloads with the current species filter, since loadFeed's default reads
                // selectedSpecies.
                Button(onClick = { loadFeed() }) {
                    Text("Refresh")
                }
            }
            else -> SpeciesFeed(
                response = data,
                selectedSpecies = selectedSpecies.value,
                onSelectSpecies = { species ->
                    selectedSpecies.value = species
                    loadFeed(species = species)
                },
                savedMints = savedMints,
                onToggleSave = onToggleSave,
                onOpenToken = onOpenToken,
            )
        }
    }
}

/**
 * Stateless: it draws the given response and reports chip taps through onSelectSpecies, leaving
 * the reload to the caller. stickyHeader needs the experimental opt-in.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SpeciesFeed(
    response: FeedResponse,
    selectedSpecies: String?,
    onSelectSpecies: (String?) -> Unit,
    savedMints: Set<String>,
    onToggleSave: (WatchlistEntry, Boolean) -> Unit,
    onOpenToken: (TokenDetail) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 8.dp),
    ) {
        // Taxonomy chips row
        item {
            // The chips sit in one ordinary lazy item, so they scroll away vertically with the
            // list, while horizontalScroll lets the row grow wider than the screen.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = UiTokens.screenEdge, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(UiTokens.chipRowSpacing),
            ) {
                // Tapping the selected chip sends null, clearing the filter, and any other chip
                // sends its own speciesId; with "a" selected, tapping "a" sends null and tapping
                // "b" sends "b".
                response.taxonomy.forEach { t ->
                    FilterChip(
                        selected = selectedSpecies == t.speciesId,
                        onClick = { onSelectSpecies(if (selectedSpecies == t.speciesId) null else t.speciesId) },
                        label = { Text(t.speciesName) },
                    )
                }
            }
        }

        // Group items by species
        val grouped = response.items.groupBy { it.speciesId }
        // groupBy keeps the order in which each speciesId first appears, and the item order inside
        // each group. Items with speciesIds [x, y, x] become header x with two rows, then header y
        // with one. Header keys get a "header-" prefix, and like all LazyColumn keys they must not
        // match any item key.
        grouped.forEach { (speciesId, items) ->
            stickyHeader(key = "header-$speciesId") {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.background)
                        .padding(horizontal = UiTokens.screenEdge, vertical = 8.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = items.first().speciesName,
                            style = MaterialTheme.typography.titleMedium,
                            color = MaterialTheme.colorScheme.primary,
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // Shows how many items the group holds, not the taxonomy memberCount.
                        Text(
                            text = "${items.size}",
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
            // Rows are keyed by item id, and every group shares one LazyColumn, so ids must be
            // unique across the whole feed, not just within a species.
            items(items.size, key = { items[it].id }) { index ->
                val item = items[index]
                // Converted once per row composition and captured by the open callback below.
                val tokenDetail = item.toTokenDetail()
                Column {
                    // The second argument to onToggleSave is the requested state: true adds a mint
                    // that is not yet saved, and false removes one that is.
                    TokenCard(
                        item = item,
                        isSaved = item.mintAddress in savedMints,
                        onToggleSave = {
                            onToggleSave(
                                WatchlistEntry(
                                    mintAddress = item.mintAddress,
                                    symbol = item.symbol,
                                    name = item.name,
                                    imageUri = item.imageUri,
                                    speciesId = item.speciesId,
                                    speciesName = item.speciesName,
                                ),
                                item.mintAddress !in savedMints,
                            )
                        },
                        onOpenToken = { onOpenToken(tokenDetail) },
                    )
                    // Dividers go only between rows, so the last row of each group runs straight
                    // into the next sticky header.
                    if (index < items.lastIndex) {
                        HorizontalDivider(
                            modifier = Modifier.padding(start = 64.dp),
                            thickness = 0.5.dp,
                            color = MaterialTheme.colorScheme.outlineVariant,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Clicking the card body calls onOpenToken, and the star is wired to onToggleSave on its own;
 * whether the star is saved is decided by the caller.
 */
@Composable
fun TokenCard(
    item: FeedItem,
    isSaved: Boolean,
    onToggleSave: () -> Unit,
    onOpenToken: () -> Unit,
) {
    Card(
        onClick = onOpenToken,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TokenAvatar(uri = item.imageUri, symbol = item.symbol, size = 40)
                Spacer(modifier = Modifier.width(12.dp))
                // The weight takes the width left between avatar and star, keeping SaveStar at the
                // right edge and letting a long name ellipsize.
                Column(modifier = Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = item.symbol,
                            style = MaterialTheme.typography.titleMedium,
                            color = MaterialTheme.colorScheme.onSurface,
                            maxLines = 1,
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        SpeciesBadge(item.speciesName)
                    }
                    Text(
                        text = item.name,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                SaveStar(isSaved = isSaved, onClick = onToggleSave)
            }

            Spacer(modifier = Modifier.height(8.dp))

            Row(verticalAlignment = Alignment.CenterVertically) {
                ChangeText(item.priceChange24h)
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = formatPrice(item.price),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Medium,
                )
                Spacer(modifier = Modifier.width(12.dp))
                CredibilityChip(item.credibility.label)
            }

            Spacer(modifier = Modifier.height(8.dp))

            // SpaceBetween pins market cap to the left edge and volume to the right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "MC ${formatCurrency(item.marketCap)}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Text(
                    text = "Vol ${formatCurrency(item.volume24h)}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            // Liquidity, age and venue share one small footer line, separated by middle dots.
            Text(
                text = "Liq ${formatCurrency(item.liquidity)} · Age ${formatAgeHours(item.ageHours)} · ${item.venue}",
                modifier = Modifier.padding(top = 4.dp),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
