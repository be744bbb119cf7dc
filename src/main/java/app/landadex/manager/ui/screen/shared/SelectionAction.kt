package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.graphics.vector.ImageVector

/** An action with an icon, a label and a tone. */
data class SelectionAction(
    val icon: ImageVector,
    val label: String,
    val onClick: () -> Unit,
    val enabled: Boolean = true,
    val tone: ActionTone = ActionTone.Neutral,
)
