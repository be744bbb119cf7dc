/*
 * Draws a tonal pill button: a square icon button when there is no label or iconOnly is set, or a
 * Surface with icon and label otherwise. Both forms take their colours from the same
 * IconButtonColors. The Surface form picks the enabled or disabled pair itself. The caller's
 * modifier goes to the tooltip wrapper, not to the button inside it.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

/**
 * A tonal pill with an icon and, unless [iconOnly] (or without a [label]), a label beside it.
 * [compact] makes it shorter; [tooltip] is shown on long press.
 */
@Composable
fun ActionPillButton(
    onClick: () -> Unit,
    icon: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    label: String? = null,
    enabled: Boolean = true,
    iconOnly: Boolean = false,
    compact: Boolean = false,
    tooltip: String? = null,
    colors: IconButtonColors = ActionPillColors.neutral(),
) {
    // compact chooses the smaller of the two shared pill heights.
    val height = if (compact) Defaults.PillHeight else Defaults.PillHeightLarge
    IconTooltip(tooltip, modifier) {
        // A missing label forces the icon-only form, even when iconOnly is false.
        if (iconOnly || label == null) {
            // Square: both sides equal the chosen height.
            FilledTonalIconButton(onClick = onClick, enabled = enabled, colors = colors, modifier = Modifier.size(height)) {
                Icon(icon, contentDescription = contentDescription)
            }
        } else {
            // Surface does not read IconButtonColors, so the enabled and disabled colours are
            // chosen by hand here.
            Surface(
                onClick = onClick,
                enabled = enabled,
                shape = Defaults.PillShape,
                color = if (enabled) colors.containerColor else colors.disabledContainerColor,
                contentColor = if (enabled) colors.contentColor else colors.disabledContentColor,
                modifier = Modifier
                    .heightIn(min = height)
                    .semantics { contentDescription?.let { this.contentDescription = it } },
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = Defaults.SpaceMedium),
                    horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Decorative, because the Surface carries the description.
                    Icon(icon, contentDescription = null, modifier = Modifier.size(Defaults.IconSizeSmall))
                    // One line with no overflow setting, so a long label is clipped.
                    Text(label, style = MaterialTheme.typography.labelLarge, maxLines = 1)
                }
            }
        }
    }
}
