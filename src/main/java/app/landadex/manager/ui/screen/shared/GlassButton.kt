package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * A translucent glass button with an optional icon; [selected] gives it the accent container.
 * [horizontalLayout] puts the icon beside the label instead of above it, and [alignStart] keeps
 * that row at the start edge.
 */
@Composable
fun GlassButton(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    contentDescription: String? = null,
    horizontalLayout: Boolean = false,
    alignStart: Boolean = false,
) {
    val container = GlassButtonDefaults.containerColor(selected)
    val content = GlassButtonDefaults.contentColor(selected)
    Surface(
        onClick = onClick,
        modifier = modifier
            .heightIn(min = Defaults.GlassButtonHeight)
            .semantics {
                role = Role.Tab
                this.selected = selected
                contentDescription?.let { this.contentDescription = it }
            },
        shape = Defaults.PillShape,
        color = container,
        contentColor = content,
        border = BorderStroke(1.dp, GlassButtonDefaults.borderColor(selected)),
    ) {
        val iconContent: @Composable () -> Unit = {
            if (icon != null) Icon(icon, contentDescription = null, modifier = Modifier.size(GlassButtonDefaults.IconSize))
        }
        val labelContent: @Composable () -> Unit = {
            Text(label, style = GlassButtonDefaults.labelStyle, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        if (horizontalLayout) {
            Row(
                modifier = Modifier.padding(horizontal = GlassButtonDefaults.HorizontalPadding, vertical = Defaults.SpaceSmall),
                horizontalArrangement = Arrangement.spacedBy(
                    GlassButtonDefaults.IconLabelSpacing,
                    if (alignStart) Alignment.Start else Alignment.CenterHorizontally,
                ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                iconContent()
                labelContent()
            }
        } else {
            Column(
                modifier = Modifier.padding(horizontal = GlassButtonDefaults.HorizontalPadding, vertical = Defaults.SpaceSmall),
                verticalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall, Alignment.CenterVertically),
                horizontalAlignment = if (alignStart) Alignment.Start else Alignment.CenterHorizontally,
            ) {
                iconContent()
                labelContent()
            }
        }
    }
}
