package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A single footer action on an [ActionCard].
 *
 * @property primary Marks the highlighted primary action.
 * @property destructive Marks a dangerous action.
 * @property tintContainer Fills the button with a light tint of its accent colour.
 */
data class CardAction(
    val icon: ImageVector,
    val label: String,
    val onClick: () -> Unit,
    val enabled: Boolean = true,
    val destructive: Boolean = false,
    val primary: Boolean = false,
    val tintContainer: Boolean = false,
)
