/*
 * Draws a full-width rounded card whose header row toggles whether the caller's content is shown
 * below it. A local remembered flag holds the open state: clicking the header flips it, and the
 * flag drives both the chevron and the FoldingVisibility wrapper around the content. The icon,
 * title, border and faint background are all derived from one color.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Info

/**
 * An expandable surface containing a toggle to show and hide its contents.
 *
 * @param title The name of the surface.
 * @param content The contents of the surface.
 * @param icon An icon to display next to the title.
 * @param expanded The initial expanded state of this Composable.
 * @param color The color of the surface.
 */
@Composable
fun ExpandableSurface(
    title: String,
    content: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector = MaterialSymbols.Rounded.Info,
    expanded: Boolean = false,
    color: Color = dialogTextColor()
) {
    // remember has no key, so the expanded argument is read only on first composition; later
    // changes to it are ignored, and the flag resets if this composable leaves composition.
    var isExpanded by remember { mutableStateOf(expanded) }

    // The same shape object goes to both the Surface and shapedClickable, so both use one corner
    // radius.
    val shape = RoundedCornerShape(Defaults.cornerMedium)
    // The background is the given color at 5% alpha, while the border gets the full color via
    // CardBorder.tinted.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = shape,
        color = color.copy(alpha = 0.05f),
        border = CardBorder.tinted(color)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Padding comes after shapedClickable in the modifier chain, so the padded area is
            // part of the click target. The weighted inner row takes the leftover width, which
            // pushes the chevron to the right edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .shapedClickable(
                        shape = shape,
                        onClick = { isExpanded = !isExpanded }
                    )
                    .padding(Defaults.spaceMedium),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Left: icon + title
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(Defaults.spaceSmall),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With a null description, accessibility services skip the icon, and the title
                    // text beside it carries the label.
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.size(Defaults.iconSizeSmall),
                        tint = color
                    )
                    Text(
                        text = title,
                        color = color,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

                // Right: arrow
                ExpandChevron(
                    expanded = isExpanded,
                    modifier = Modifier.size(Defaults.iconSizeSmall),
                    animated = true
                )
            }

            // Only this block depends on isExpanded, and the header stays visible in both states.
            FoldingVisibility(
                visible = isExpanded
            ) { content() }
        }
    }
}
