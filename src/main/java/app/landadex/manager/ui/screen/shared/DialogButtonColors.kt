package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.graphics.Color

/**
 * Container, content and border colors for a dialog action button.
 */
data class DialogButtonColors(
    val containerColor: Color,
    val contentColor: Color,
    val borderColor: Color
)
