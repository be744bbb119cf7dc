package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One row in a confirmation group: an icon plus a headline and an optional
 * second line.
 */
data class ConfirmItem(
    val icon: ImageVector,
    val text: String,
    val detail: String? = null,
)
