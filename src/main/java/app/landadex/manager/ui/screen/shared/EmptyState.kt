/*
 * Draws a centred placeholder for an empty list. Each optional part is drawn only when it is
 * supplied, and the parts are stacked with SpaceMedium gaps.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * What a list shows when it has nothing: a large icon, a [title], an optional [subtitle] and an
 * optional [action] button. [fillsHeight] centres it in the whole height.
 */
@Composable
fun EmptyState(
    title: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    subtitle: String? = null,
    action: CardAction? = null,
    tint: Color = MaterialTheme.colorScheme.primary,
    fillsHeight: Boolean = false,
) {
    // spacedBy with CenterVertically centres the whole group only when the column is taller than
    // its content. That happens with fillsHeight, which fills the full size; otherwise the column
    // is only as tall as its content. The SpaceExtraLarge padding is applied inside that size.
    Column(
        modifier = modifier
            .then(if (fillsHeight) Modifier.fillMaxSize() else Modifier.fillMaxWidth())
            .padding(Defaults.SpaceExtraLarge),
        verticalArrangement = Arrangement.spacedBy(Defaults.SpaceMedium, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null icon adds no empty gap, because spacedBy places gaps only between children that
        // are present. tint colours only this icon.
        if (icon != null) Icon(icon, contentDescription = null, modifier = Modifier.size(48.dp), tint = tint)
        // The title and subtitle colours come from the theme and do not follow tint.
        Text(title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurface)
        subtitle?.let {
            Text(it, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        action?.let {
            // The CardAction supplies the click handler, the enabled state, an 18 dp icon and a
            // label set SpaceSmall after the icon.
            FilledTonalButton(onClick = it.onClick, enabled = it.enabled, shape = Defaults.PillShape) {
                Icon(it.icon, contentDescription = null, modifier = Modifier.size(18.dp))
                Text(it.label, modifier = Modifier.padding(start = Defaults.SpaceSmall))
            }
        }
    }
}
