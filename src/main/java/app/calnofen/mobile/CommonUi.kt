package app.calnofen.mobile

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Small shared pieces of the screens.

@Composable
fun LoadingState(message: String) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        Text(message, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
fun ErrorBanner(message: String, onRetry: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(UiTokens.screenEdge),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
    ) {
        Column(Modifier.padding(UiTokens.cardContent)) {
            Text(message, color = MaterialTheme.colorScheme.onErrorContainer)
            TextButton(onClick = onRetry) { Text("Retry") }
        }
    }
}

@Composable
fun EmptyState(
    icon: @Composable () -> Unit,
    title: String,
    hint: String,
    action: (@Composable () -> Unit)? = null,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        icon()
        Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface)
        Text(hint, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        action?.invoke()
    }
}

@Composable
fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
}

@Composable
fun SpeciesBadge(speciesName: String) {
    Text(
        speciesName,
        modifier = Modifier
            .background(MaterialTheme.colorScheme.secondaryContainer, RoundedCornerShape(50))
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = MaterialTheme.colorScheme.onSecondaryContainer,
        style = MaterialTheme.typography.labelSmall,
    )
}

@Composable
fun SaveStar(isSaved: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            if (isSaved) Icons.Filled.Star else Icons.Outlined.StarOutline,
            contentDescription = if (isSaved) "Unsave" else "Save",
            tint = if (isSaved) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
fun ChangeText(change: Double) {
    Text(
        String.format(Locale.US, "%+.2f%%", change),
        color = if (change < 0) UiTokens.priceDown else UiTokens.priceUp,
        style = MaterialTheme.typography.bodyMedium,
        fontWeight = FontWeight.Medium,
    )
}

@Composable
private fun Chip(text: String, colors: UiTokens.ChipColors) {
    Text(
        text,
        modifier = Modifier
            .background(colors.container, RoundedCornerShape(50))
            .border(1.dp, colors.border, RoundedCornerShape(50))
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = colors.content,
        style = MaterialTheme.typography.labelSmall,
    )
}

/** The credibility flag; the domain follows the label when one is given. */
@Composable
fun CredibilityChip(label: String, domain: String = "") {
    val text = UiTokens.credibilityDisplayLabel(label)
    Chip(if (domain.isBlank()) text else "$text · $domain", UiTokens.credibilityColors(label))
}

@Composable
fun StatusChip(status: String, dateLabel: String) {
    Chip("${status.replaceFirstChar { it.uppercase() }} · $dateLabel", UiTokens.statusColors(status))
}

/** The image at uri once it loads; until then, or when it fails, a circle with the symbol's first letter. */
@Composable
fun TokenAvatar(uri: String?, symbol: String, size: Int) {
    val image by produceState<ImageBitmap?>(null, uri) {
        value = uri?.let {
            withContext(Dispatchers.IO) {
                runCatching { URL(it).openStream().use { BitmapFactory.decodeStream(it) }?.asImageBitmap() }.getOrNull()
            }
        }
    }
    val modifier = Modifier.size(size.dp).clip(CircleShape)
    image?.let {
        Image(it, contentDescription = symbol, modifier = modifier, contentScale = ContentScale.Crop)
    } ?: Box(modifier.background(MaterialTheme.colorScheme.primaryContainer), contentAlignment = Alignment.Center) {
        Text(symbol.take(1), color = MaterialTheme.colorScheme.onPrimaryContainer, fontWeight = FontWeight.Bold)
    }
}

fun Modifier.clickableNoRipple(onClick: () -> Unit): Modifier =
    clickable(interactionSource = null, indication = null, onClick = onClick)

/** A null price shows as a dash; small prices keep more digits. */
fun formatPrice(price: Double?): String = when {
    price == null -> "—"
    price < 0.01 -> String.format(Locale.US, "$%.8f", price)
    price < 1 -> String.format(Locale.US, "$%.4f", price)
    else -> String.format(Locale.US, "$%,.2f", price)
}

fun formatCurrency(value: Double): String = when {
    value >= 1e9 -> String.format(Locale.US, "$%.2fB", value / 1e9)
    value >= 1e6 -> String.format(Locale.US, "$%.2fM", value / 1e6)
    value >= 1e3 -> String.format(Locale.US, "$%.1fK", value / 1e3)
    else -> String.format(Locale.US, "$%.0f", value)
}

fun formatAgeHours(hours: Double): String = when {
    hours < 1 -> "${(hours * 60).toInt()}m"
    hours < 48 -> "${hours.toInt()}h"
    else -> "${(hours / 24).toInt()}d"
}
