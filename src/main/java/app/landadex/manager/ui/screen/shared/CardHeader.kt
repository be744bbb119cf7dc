package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Unified card header.
 *
 * @param title Primary header text.
 * @param subtitle Optional supporting text shown under the primary title.
 * @param icon Optional leading icon for the header.
 * @param iconContent Optional custom leading content.
 * @param actions Optional trailing header actions.
 */
@Composable
fun CardHeader(
    title: String?,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    color: Color? = LocalAccent.current,
    icon: ImageVector? = null,
    iconContent: (@Composable () -> Unit)? = null,
    actions: (@Composable RowScope.() -> Unit)? = null,
    showActions: Boolean = false
) {
    // A non-null color is only used as an 18% alpha tint; passing null switches to neutralVeil()
    // instead of the default localAccent.current.
    val background = if (color != null) {
        color.copy(alpha = 0.18f)
    } else {
        neutralVeil()
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(background)
            .padding(
                horizontal = Defaults.SpaceLarge,
                vertical = Defaults.SpaceSmall
            ),
        horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // iconContent wins over icon when both are given; with neither, no leading slot is
        // emitted.
        when {
            iconContent != null -> iconContent()
            icon != null -> Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }

        // If title is missing, keep actions on the right.
        if (title == null) {
            // The weighted spacer takes all free width so the actions sit at the end. Actions show
            // here whatever showActions is.
            Spacer(Modifier.weight(1f))
            actions?.invoke(this)
        } else if (actions != null && showActions) {
            // Allow actions to wrap below when space is limited
            FlowRow(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall),
                itemVerticalAlignment = Alignment.CenterVertically
            ) {
                // With SpaceBetween the title stays at the start and the actions at the end while
                // they fit on one line. Otherwise the actions move to the next line.
                CardHeaderTitle(title, subtitle)
                // FlowRowScope is a RowScope, so the same actions lambda runs here.
                actions()
            }
        } else {
            // Default layout: title column fills space, actions on the right
            CardHeaderTitle(
                title = title,
                subtitle = subtitle,
                modifier = Modifier.weight(1f)
            )

            // showActions only selects the wrapping layout; non-null actions are still shown here
            // when it is false.
            actions?.invoke(this)
        }
    }
}

/**
 * Shared card header title block.
 *
 * @param title Primary header text.
 * @param subtitle Optional supporting text shown under the primary title.
 */
@Composable
fun CardHeaderTitle(title: String, subtitle: String?, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold
        )
        // Only null skips the subtitle; an empty string still adds a Text.
        if (subtitle != null) {
            Text(
                text = subtitle,
                style = MaterialTheme.typography.bodySmall,
                color = LocalContentColor.current.copy(alpha = 0.7f)
            )
        }
    }
}
