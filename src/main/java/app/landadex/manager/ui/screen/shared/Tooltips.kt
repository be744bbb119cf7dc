/*
 * Wraps any content in a Material 3 tooltip that appears on long press or hover, and falls back to
 * a plain Box when there is no text. TooltipIconButton feeds its contentDescription into
 * IconTooltip, so a button with a label gets a matching tooltip and one without gets none.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Shows [text] as a plain tooltip when [content] is long-pressed or hovered; with no text the
 * content is shown alone.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IconTooltip(
    text: String?,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // With no text, no tooltip state is created, but the modifier is still applied through a Box.
    if (text == null) {
        androidx.compose.foundation.layout.Box(modifier) { content() }
        return
    }
    // Each call remembers its own tooltip state, so wrapped elements show and hide independently.
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(),
        tooltip = { PlainTooltip { Text(text) } },
        state = rememberTooltipState(),
        modifier = modifier,
        content = content,
    )
}

/** An icon button whose [contentDescription] also shows as its tooltip. */
@Composable
fun TooltipIconButton(
    onClick: () -> Unit,
    icon: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    tint: Color = LocalContentColor.current,
) {
    // A null contentDescription means this button has no tooltip.
    IconTooltip(contentDescription) {
        IconButton(
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            colors = IconButtonDefaults.iconButtonColors(contentColor = tint),
        ) {
            // The same text serves as the accessibility label, so the tooltip and the screen
            // reader say the same thing.
            Icon(icon, contentDescription = contentDescription)
        }
    }
}
