package app.calnofen.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Event
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * Top-level `catalyst` tab: the catalyst calendar. A card opens its catalyst, a related token
 * chip its token.
 */
class CatalystTabScreen(
    private val onOpenCatalyst: (Catalyst) -> Unit,
    private val onOpenToken: (TokenDetail) -> Unit,
) {
    @Composable
    fun Content() {
        var catalysts by remember { mutableStateOf<List<Catalyst>?>(null) }
        var isLoading by remember { mutableStateOf(true) }
        var errorMessage by remember { mutableStateOf<String?>(null) }
        val scope = rememberCoroutineScope()

        fun load() {
            scope.launch {
                isLoading = true
                errorMessage = null
                runCatching { ApiClient.getCatalysts() }
                    .onSuccess { catalysts = it }
                    .onFailure { errorMessage = it.message ?: "Failed to load catalysts" }
                isLoading = false
            }
        }

        LaunchedEffect(Unit) { load() }

        val data = catalysts
        when {
            isLoading -> LoadingState("Loading the catalyst calendar…")
            errorMessage != null -> ErrorBanner(message = errorMessage!!, onRetry = { load() })
            data.isNullOrEmpty() -> EmptyState(
                { Icon(Icons.Outlined.Event, contentDescription = null) },
                "No catalysts scheduled",
                "Milestones appear here once announced",
            ) {
                Button(onClick = { load() }) { Text("Refresh") }
            }
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(UiTokens.screenEdge),
                verticalArrangement = Arrangement.spacedBy(UiTokens.cardToCard),
            ) {
                items(data) { catalyst -> CatalystCard(catalyst) }
            }
        }
    }

    @Composable
    private fun CatalystCard(catalyst: Catalyst) {
        Card(
            onClick = { onOpenCatalyst(catalyst) },
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
        ) {
            Column(Modifier.padding(UiTokens.cardContent), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(catalyst.title, style = MaterialTheme.typography.titleMedium)
                Row(horizontalArrangement = Arrangement.spacedBy(UiTokens.chipRowSpacing)) {
                    SpeciesBadge(catalyst.speciesName)
                    StatusChip(catalyst.status, catalyst.dateLabel)
                }
                if (catalyst.relatedTokens.isNotEmpty()) {
                    Spacer(Modifier.height(4.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(UiTokens.chipRowSpacing)) {
                        catalyst.relatedTokens.forEach { token ->
                            AssistChip(
                                onClick = { onOpenToken(token.toTokenDetail()) },
                                label = { Text(token.symbol) },
                            )
                        }
                    }
                }
            }
        }
    }
}
