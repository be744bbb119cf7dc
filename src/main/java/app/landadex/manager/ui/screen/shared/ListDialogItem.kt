/*
 * Draws one selectable row for a dialog list. A clickable Material surface takes the tap, and its
 * colour switches between two theme containers according to selection. Inside, a padded row lays
 * out the icon, a text column and the optional trailing action.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * One row of a dialog's list: a leading icon, the headline over the supporting text, and an
 * optional trailing action, on a surface of [shape] tinted while [selected].
 */
@Composable
fun ListDialogItem(
    modifier: Modifier = Modifier,
    shape: Shape,
    selected: Boolean,
    leadingIcon: @Composable () -> Unit,
    onClick: () -> Unit,
    headlineContent: @Composable () -> Unit,
    supportingContent: (@Composable () -> Unit)? = null,
    action: (@Composable () -> Unit)? = null,
) {
    // The whole surface is the click target, so a tap anywhere on the row calls onClick. A
    // selected row uses secondaryContainer; any other row uses surfaceContainerHigh.
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = shape,
        color = if (selected) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surfaceContainerHigh,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            leadingIcon()
            // The text column takes all the width left after the icon and the action, which keeps
            // the action at the end. With no supporting content, only the headline shows.
            Column(Modifier.weight(1f)) {
                headlineContent()
                supportingContent?.invoke()
            }
            action?.invoke()
        }
    }
}
