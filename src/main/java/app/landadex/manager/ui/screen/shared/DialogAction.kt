package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Typed dialog action model.
 */
data class DialogAction(
    val text: String,
    val onClick: () -> Unit,
    val icon: ImageVector? = null,
    val enabled: Boolean = true,
    val emphasis: DialogActionEmphasis = DialogActionEmphasis.Auto,
    val isDestructive: Boolean = false,
    val textSuffix: String? = null
)
