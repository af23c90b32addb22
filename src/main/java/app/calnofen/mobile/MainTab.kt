package app.calnofen.mobile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Event
import androidx.compose.material.icons.outlined.Pets
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The bottom bar's tabs, in their order.
 */
enum class MainTab(val label: String, val filledIcon: ImageVector, val outlinedIcon: ImageVector) {
    Species("Species", Icons.Filled.Pets, Icons.Outlined.Pets),
    Catalyst("Catalyst", Icons.Filled.Event, Icons.Outlined.Event),
    Search("Search", Icons.Filled.Search, Icons.Outlined.Search),
    Watch("Watch", Icons.Filled.Star, Icons.Outlined.StarOutline),
}
