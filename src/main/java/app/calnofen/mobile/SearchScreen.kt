package app.calnofen.mobile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.SearchOff
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * Token search: a query field, then the answer's total and one row per result.
 */
@Composable
fun SearchScreen(
    savedMints: Set<String>,
    onToggleSave: (WatchlistEntry, Boolean) -> Unit,
    onOpenToken: (TokenDetail) -> Unit,
) {
    var query by remember { mutableStateOf("") }
    var response by remember { mutableStateOf<SearchResponse?>(null) }
    var isLoading by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    fun search() {
        val text = query.trim()
        if (text.isEmpty()) return
        scope.launch {
            isLoading = true
            errorMessage = null
            runCatching { ApiClient.search(text) }
                .onSuccess { response = it }
                .onFailure { errorMessage = it.message ?: "Search failed" }
            isLoading = false
        }
    }

    Column(Modifier.fillMaxSize()) {
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier.fillMaxWidth().padding(UiTokens.screenEdge),
            placeholder = { Text("Name, symbol or mint") },
            singleLine = true,
            trailingIcon = {
                IconButton(onClick = { search() }) { Icon(Icons.Outlined.Search, contentDescription = "Search") }
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { search() }),
        )
        val data = response
        when {
            isLoading -> LoadingState("Searching…")
            errorMessage != null -> ErrorBanner(message = errorMessage!!, onRetry = { search() })
            data == null -> Unit
            data.tokens.isEmpty() -> EmptyState(
                { Icon(Icons.Outlined.SearchOff, contentDescription = null) },
                "No matching tokens",
                "Try another name, symbol or mint",
            )
            else -> {
                Text(
                    "${data.total} results",
                    modifier = Modifier.padding(horizontal = UiTokens.screenEdge),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                val results = data.tokens
                LazyColumn(Modifier.fillMaxSize()) {
                    @Suppress("UNCHECKED_CAST")
                    items(
                        count = results.size,
                        key = SearchResultsKeyAt(SearchResultsNullKey, results) as (Int) -> Any,
                        contentType = SearchResultsTypeAt(SearchResultsNullKey, results),
                        itemContent = SearchResultsItemContent(results, savedMints, onToggleSave, onOpenToken)
                            as @Composable LazyItemScope.(Int) -> Unit,
                    )
                }
            }
        }
    }
}

/**
 * One search result row, called with its composer and change flags as SearchResultsItemContent
 * does: the row taps open the token, the star toggles the watchlist.
 */
fun SearchResultCard(
    token: SearchResult,
    isSaved: Boolean,
    onToggleSave: () -> Unit,
    onOpenToken: () -> Unit,
    composer: Composer,
    changed: Int,
) {
    val row = @Composable {
        Card(
            onClick = onOpenToken,
            modifier = Modifier.fillMaxWidth().padding(horizontal = UiTokens.screenEdge, vertical = 4.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
        ) {
            Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                TokenAvatar(uri = token.imageUri, symbol = token.symbol, size = 40)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(token.symbol, style = MaterialTheme.typography.titleMedium, maxLines = 1)
                        if (token.speciesId.isNotEmpty()) {
                            Spacer(Modifier.width(8.dp))
                            SpeciesBadge(token.speciesName)
                        }
                    }
                    Text(
                        token.name,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(formatPrice(token.price), style = MaterialTheme.typography.bodyMedium)
                        Spacer(Modifier.width(8.dp))
                        ChangeText(token.priceChange24h)
                        Spacer(Modifier.width(8.dp))
                        Text("MC ${formatCurrency(token.marketCap)}", style = MaterialTheme.typography.bodySmall)
                    }
                    CredibilityChip(token.credibility.label)
                }
                SaveStar(isSaved = isSaved, onClick = onToggleSave)
            }
        }
    }
    @Suppress("UNCHECKED_CAST")
    (row as (Composer, Int) -> Unit)(composer, changed)
}
