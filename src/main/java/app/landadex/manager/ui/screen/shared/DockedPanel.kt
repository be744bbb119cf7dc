/*
 * Shows a glass panel that slides up from the bottom edge, along with the header and tappable rows
 * placed in its column. DockedPanel ties back handling to visibility and springs the panel in and
 * out. It draws a surface with rounded top corners whose content sits above the navigation bar.
 * PanelHeader and PanelRow both start at a SpaceLarge inset, so titles and row icons line up
 * inside the panel.
 */
package app.landadex.manager.ui.screen.shared

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** The outline of a panel docked to the bottom edge: rounded at the top. */
private val DockedPanelShape = RoundedCornerShape(topStart = Defaults.CornerExtraLarge, topEnd = Defaults.CornerExtraLarge)

/**
 * A glass panel docked to the bottom edge that slides in while [visible]; back dismisses it.
 */
@Composable
fun DockedPanel(
    visible: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The handler is active only while visible, so once the panel is hidden back presses reach
    // other handlers. The panel never hides itself; onDismiss has to turn visible false.
    BackHandler(enabled = visible, onBack = onDismiss)
    // AnimatedVisibility keeps the content composed while the slide-down exit runs, and removes it
    // only when the exit ends.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = Animations.springSlideUpEnter,
        exit = Animations.springSlideDownExit,
    ) {
        // The full-width box pins the surface to its bottom edge and centres it horizontally when
        // the surface is narrower than the box.
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomCenter) {
            // The Surface's own colour is transparent, so glassFill provides the only background.
            // DockedPanelShape shapes it and CardBorder.neutral outlines it.
            Surface(
                modifier = Modifier.contentColumn().glassFill(GlassButtonDefaults.containerColor(), DockedPanelShape),
                shape = DockedPanelShape,
                color = Color.Transparent,
                border = CardBorder.neutral,
            ) {
                // The navigation-bar inset is applied inside the surface. The glass therefore
                // reaches the screen edge while the content stays clear of the bar.
                Column(
                    modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars),
                    content = content,
                )
            }
        }
    }
}

/** The heading row of a [DockedPanel]: a title with actions at the end. */
@Composable
fun PanelHeader(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    actions: (@Composable RowScope.() -> Unit)? = null,
) {
    // The start padding is SpaceLarge, matching PanelRow's horizontal inset; the end and vertical
    // padding are SpaceSmall.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = Defaults.SpaceLarge, end = Defaults.SpaceSmall, top = Defaults.SpaceSmall, bottom = Defaults.SpaceSmall),
        horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted box takes all width not used by the actions, which pushes the actions to
        // the end. titleMedium is only the default text style, and the title can override it.
        Box(Modifier.weight(1f)) { ProvideTextStyle(MaterialTheme.typography.titleMedium) { title() } }
        // With null actions, the title spans the whole row.
        actions?.invoke(this)
    }
}

/** A tappable row in a [DockedPanel]: an icon, a [title] and trailing content. */
@Composable
fun PanelRow(
    title: String,
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    trailing: @Composable RowScope.() -> Unit = {},
) {
    // heightIn keeps each row at least MinTouchTarget tall. shapedClickable comes before padding,
    // so the tap area and its rounded feedback include the padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = Defaults.MinTouchTarget)
            .shapedClickable(RoundedCornerShape(Defaults.CornerMedium), onClick = onClick)
            .padding(horizontal = Defaults.SpaceLarge, vertical = Defaults.SpaceSmall),
        horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceMedium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(Defaults.IconSizeSmall))
        // Weight 1f lets the title take the space left over, keeping the trailing content at the
        // row's end.
        Text(title, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
        trailing()
    }
}
