package app.landadex.manager.ui.screen.home

import androidx.compose.ui.graphics.vector.ImageVector

/** One line under an app card's name: its text, an optional icon, and whether it stands out. */
data class AppCardLine(
    val text: String,
    val icon: ImageVector? = null,
    val emphasized: Boolean = false,
)
