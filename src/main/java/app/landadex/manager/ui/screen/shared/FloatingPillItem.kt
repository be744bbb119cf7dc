package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One pill item. [selected] is `null` for an action without a selected state.
 */
class FloatingPillItem(
    val icon: ImageVector,
    val label: String,
    val onClick: () -> Unit,
    val tone: BottomActionTone = BottomActionTone.Neutral,
    val selected: Boolean? = null,
    val contentDescription: String? = null,
    val stateDescription: String? = null,
    val modifier: Modifier = Modifier
)
