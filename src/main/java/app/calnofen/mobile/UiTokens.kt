/*
 * Holds shared Compose colours and spacing, and maps label strings from the data to chip colours
 * and display text. Every lookup matches exact strings, so any unknown or differently cased label
 * falls to the else branch.
 */
package app.calnofen.mobile

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object UiTokens {

    data class ChipColors(val container: Color, val content: Color, val border: Color)

    val officialChip = ChipColors(
        container = Color(0xFFD8F0E4),
        content   = Color(0xFF0E5E45),
        border    = Color(0xFF0E5E45),
    )
    val lookalikeChip = ChipColors(
        container = Color(0xFFFFE8C9),
        content   = Color(0xFF9A5B00),
        border    = Color(0xFF9A5B00),
    )
    val noSourceChip = ChipColors(
        container = Color(0xFFECECEC),
        content   = Color(0xFF5F5F5F),
        border    = Color(0xFF5F5F5F),
    )

    val targetChip = ChipColors(
        container = Color(0xFFE0EDFA),
        content   = Color(0xFF1A5C9E),
        border    = Color(0xFF1A5C9E),
    )
    /**
     * Its own instance with the same three colours, so editing one does not change the other.
     */
    val achievedChip = ChipColors(         // officialChip ile aynı
        container = Color(0xFFD8F0E4),
        content   = Color(0xFF0E5E45),
        border    = Color(0xFF0E5E45),
    )
    val inProgressChip = ChipColors(       // lookalikeChip ile aynı
        container = Color(0xFFFFE8C9),
        content   = Color(0xFF9A5B00),
        border    = Color(0xFF9A5B00),
    )

    val screenEdge    = 16.dp
    val cardContent   = 16.dp
    val cardToCard    = 12.dp
    val clusterGap    = 24.dp
    val chipRowSpacing = 8.dp

    val priceUp   = Color(0xFF00897B)
    val priceDown = Color(0xFFBA1A1A)

    /**
     * Only "official" and "lookalike" are matched, so "no-source", an empty string or any other
     * text gets noSourceChip.
     */
    fun credibilityColors(label: String): ChipColors = when (label) {
        "official"  -> officialChip
        "lookalike" -> lookalikeChip
        else        -> noSourceChip
    }

    /**
     * Matches the same two keys as credibilityColors, so a label's text and chip colour stay
     * paired. For example, "lookalike" gives lookalikeChip and "Unverified lookalike domain".
     */
    fun credibilityDisplayLabel(label: String): String = when (label) {
        "official"  -> "Official/science source"
        "lookalike" -> "Unverified lookalike domain"
        else        -> "No source linked"
    }

    /**
     * Only "target" and "achieved" are matched, and any other status, including an empty one, gets
     * inProgressChip.
     */
    fun statusColors(status: String): ChipColors = when (status) {
        "target"   -> targetChip
        "achieved" -> achievedChip
        else       -> inProgressChip
    }
}
