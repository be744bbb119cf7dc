package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.animateContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/** The colour roles of an [InfoBadge]. */
enum class InfoBadgeStyle(val tone: SemanticTone) {
    Default(SemanticTone.Neutral),
    Primary(SemanticTone.Primary),
    Success(SemanticTone.Success),
    Warning(SemanticTone.Warning),
    Error(SemanticTone.Error),
}

/** A badge with a short text and optional icon; [isAnimated] lets its size follow text changes smoothly. */
@Composable
fun InfoBadge(
    text: String,
    modifier: Modifier = Modifier,
    style: InfoBadgeStyle = InfoBadgeStyle.Default,
    icon: ImageVector? = null,
    isAnimated: Boolean = false,
) {
    StatusBadge(
        text = text,
        modifier = if (isAnimated) modifier.animateContentSize() else modifier,
        icon = icon,
        tone = style.tone,
    )
}
