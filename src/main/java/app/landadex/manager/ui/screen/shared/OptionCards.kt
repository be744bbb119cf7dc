/*
 * Supplies card surfaces for option pickers and general content. OptionGroup lays options out in
 * an equal-width row. It gives each option its own interaction source and a shape for its index
 * from the connected-shape set, passed through rememberPressShape. ModernIconOptionCard accepts
 * that shape and source and draws the selectable card. SurfaceCard is a plain rounded surface,
 * optionally clickable, and DisplayOnly renders content with no semantics and with touches
 * blocked.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Check_circle

/**
 * A row of connected option cards sharing the width. [content] gets each option with its place's
 * shape, an interaction source and the modifier that sizes it.
 */
@Composable
fun <T> OptionGroup(
    options: List<T>,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.(option: T, shape: CornerBasedShape, interactionSource: MutableInteractionSource, modifier: Modifier) -> Unit,
) {
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(SegmentGap)) {
        // The remember inside the loop is tied to the call's position. Each slot keeps its own
        // interaction source by index, so if options are reordered the sources stay with the
        // positions, not with the options.
        options.forEachIndexed { index, option ->
            val source = remember { MutableInteractionSource() }
            // The shape comes from the connected shapes for this index in a row of options.size.
            // The returned shape must be a CornerBasedShape, or the cast throws.
            val shape = rememberPressShape(source, OptionGroupShapes.inRow(index, options.size), true) as CornerBasedShape
            // Every card gets weight 1, so the row's width minus the SegmentGap spacing is split
            // evenly.
            content(option, shape, source, Modifier.weight(1f))
        }
    }
}

private val OptionGroupShapes = ConnectedShapes(androidx.compose.foundation.shape.CornerSize(Defaults.CornerLarge))

/**
 * One card of an [OptionGroup]: an icon over its label, tinted while [selected]. [compact] puts
 * the icon beside the label; [showStatusIcon] marks the selected card with a check; [animate]
 * fades the colours between states.
 */
@Composable
fun ModernIconOptionCard(
    selected: Boolean,
    onClick: () -> Unit,
    icon: ImageVector,
    label: String,
    modifier: Modifier = Modifier,
    shape: CornerBasedShape = RoundedCornerShape(Defaults.CornerLarge),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    compact: Boolean = false,
    animate: Boolean = false,
    showStatusIcon: Boolean = false,
) {
    // Selected cards take the glass button's selected container and content colours. Unselected
    // cards use the card fill and onSurfaceVariant.
    val targetContainer = if (selected) GlassButtonDefaults.containerColor(true) else cardFill()
    val targetContent = if (selected) GlassButtonDefaults.contentColor(true) else MaterialTheme.colorScheme.onSurfaceVariant
    // Both animations are called on every composition so they track the targets. animate only
    // decides whether the animated or the target colour is used. With animate false, the colours
    // switch at once.
    val animatedContainer by animateColorAsState(targetContainer, label = "option_card_container")
    val animatedContent by animateColorAsState(targetContent, label = "option_card_content")
    val container = if (animate) animatedContainer else targetContainer
    val content = if (animate) animatedContent else targetContent
    // The semantics report the card as a radio button along with its selected state. The minimum
    // height is the touch target when compact and 72 dp otherwise.
    Surface(
        onClick = onClick,
        modifier = modifier
            .heightIn(min = if (compact) Defaults.MinTouchTarget else 72.dp)
            .semantics { role = Role.RadioButton; this.selected = selected },
        shape = shape,
        color = container,
        contentColor = content,
        border = BorderStroke(1.dp, if (selected) GlassButtonDefaults.borderColor(true) else Color.Transparent),
        interactionSource = interactionSource,
    ) {
        Box(contentAlignment = Alignment.Center) {
            // Compact puts the icon beside a one-line label. The regular layout stacks the icon
            // over up to two centred lines, and both layouts ellipsise the label.
            if (compact) {
                Row(
                    Modifier.padding(horizontal = Defaults.SpaceMedium, vertical = Defaults.SpaceSmall),
                    horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(icon, contentDescription = null, modifier = Modifier.size(Defaults.IconSizeSmall))
                    Text(label, style = MaterialTheme.typography.labelLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            } else {
                Column(
                    Modifier.padding(Defaults.SpaceSmall),
                    verticalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(icon, contentDescription = null)
                    Text(label, style = MaterialTheme.typography.labelMedium, textAlign = TextAlign.Center, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
            }
            // Drawn last in the Box, the check overlays the top-end corner of the content.
            if (showStatusIcon && selected) {
                Icon(
                    MaterialSymbols.Rounded.Check_circle,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.TopEnd).padding(Defaults.SpaceExtraSmall).size(16.dp),
                )
            }
        }
    }
}

/** A plain card surface, tappable when [onClick] is given. */
@Composable
fun SurfaceCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    containerColor: Color = cardFill(),
    cornerRadius: Dp = Defaults.CornerLarge,
    border: BorderStroke? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val shape = RoundedCornerShape(cornerRadius)
    // The Surface overload with onClick is the clickable one. Without onClick the card gets no
    // click handling or ripple.
    if (onClick != null) {
        Surface(onClick = onClick, modifier = modifier, shape = shape, color = containerColor, border = border) {
            Column(content = content)
        }
    } else {
        Surface(modifier = modifier, shape = shape, color = containerColor, border = border) {
            Column(content = content)
        }
    }
}

/** Shows [content] as a picture only: taps go nowhere and it is hidden from accessibility. */
@Composable
fun DisplayOnly(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(modifier.clearAndSetSemantics { }) {
        // The content comes first, so the overlay added after it is on top. matchParentSize makes
        // the overlay cover the content without changing the Box's measured size.
        content()
        // A transparent layer over the content takes every touch.
        Box(Modifier.matchParentSize().consumesPointerInput())
    }
}
