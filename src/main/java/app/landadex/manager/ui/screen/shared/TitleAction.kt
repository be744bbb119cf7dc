/*
 * Draws a fixed-size title-bar icon button whose container, content color and border come from the
 * chosen style and toggle state. Plain style has no container and returns early with a tooltip
 * icon button. Every other style builds an outlined icon button inside a tooltip, animates its
 * colors over 220 ms, and takes its shape from the same interaction source that the button reports
 * presses to. The glyph sits inside a marked icon that can add an accent circle.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.roundedfilled.Circle

/**
 * Title-bar action with two independent visuals:
 * - [showMark]: when set, an accent-tinted circle mark is drawn on the glyph.
 * - [style]: button chrome (plain/accent/destructive/toggle/neutral).
 */

/** Size of the optional [TitleAction] mark. */
internal val TitleActionMarkSize = 8.dp

/** Title-bar chrome that stays independent from the mark. */
enum class TitleActionStyle { Plain, Accent, Destructive, Toggle, Neutral }

/**
 * The checked flag matters only for Toggle, and highlighted matters only for Accent.
 */
@Composable
fun TitleAction(
    icon: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: TitleActionStyle = TitleActionStyle.Plain,
    checked: Boolean = false,
    showMark: Boolean = false,
    enabled: Boolean = true,
    highlighted: Boolean = true
) {
    // The size is chained onto the caller's modifier, so both the plain button and the outlined
    // button get the same modifier.
    val size = modifier.size(HeaderControlDefaults.Size)
    // A Neutral action with checked = true still counts as unselected, because only Toggle reads
    // checked.
    val selected = style == TitleActionStyle.Toggle && checked
    // A null container marks the plain path below.
    val container = when (style) {
        TitleActionStyle.Plain -> null
        // An Accent action that is not highlighted falls back to the normal container.
        TitleActionStyle.Accent -> if (highlighted) HeaderControlDefaults.leadContainer() else HeaderControlDefaults.container()
        TitleActionStyle.Destructive,
        TitleActionStyle.Neutral,
        TitleActionStyle.Toggle -> HeaderControlDefaults.container(emphasized = selected)
    }

    // The plain path returns before any interaction source or color animation is created.
    if (container == null) {
        TooltipIconButton(
            onClick = onClick,
            icon = icon,
            contentDescription = contentDescription,
            modifier = size,
            enabled = enabled,
            tint = dialogTextColor()
        )
        return
    }

    // The press shape and the button share this source, so the shape follows presses on this same
    // button.
    val interactionSource = remember { MutableInteractionSource() }

    IconTooltip(contentDescription) {
        // Destructive always takes the destructive color and ignores selection. Other styles get
        // emphasized content when selected or when the style is Accent.
        val contentColor = when (style) {
            TitleActionStyle.Destructive -> destructiveColor()
            else -> HeaderControlDefaults.content(
                container = container,
                emphasized = selected || style == TitleActionStyle.Accent
            )
        }
        // If activeBorder gives null, the border color becomes transparent, so no border can show.
        val activeBorder = HeaderControlDefaults.activeBorder(true)
            ?: Color.Transparent
        val animatedContainer by animateColorAsState(
            targetValue = container,
            animationSpec = tween(220),
            label = "title_action_container"
        )
        val animatedContent by animateColorAsState(
            targetValue = contentColor,
            animationSpec = tween(220),
            label = "title_action_content"
        )
        // The border fades by alpha instead of switching color, so the unselected target is the
        // same color at alpha 0.
        val animatedBorder by animateColorAsState(
            targetValue = if (selected) activeBorder else activeBorder.copy(alpha = 0f),
            animationSpec = tween(220),
            label = "title_action_edge"
        )
        val shape = rememberPressShape(
            interactionSource = interactionSource,
            restingShape = IconButtonDefaults.filledShape,
            enabled = enabled
        )
        // The disabled container multiplies its current alpha by 0.38, so an opaque container
        // becomes 0.38 and a half-alpha one becomes 0.19.
        OutlinedIconButton(
            onClick = onClick,
            modifier = size,
            enabled = enabled,
            shape = shape,
            colors = IconButtonDefaults.filledTonalIconButtonColors(
                containerColor = animatedContainer,
                contentColor = animatedContent,
                disabledContainerColor = animatedContainer.copy(alpha = animatedContainer.alpha * 0.38f),
                disabledContentColor = dialogTextColor().copy(alpha = 0.38f)
            ),
            border = if (animatedBorder.alpha > 0f) {
                // A border is passed only while its animated alpha is above zero, so a fully faded
                // border leaves the button with none.
                CardBorder.of(color = animatedBorder)
            } else null,
            interactionSource = interactionSource
        ) {
            // When LocalAccent provides no color, the theme's primary color is used instead.
            val accent = LocalAccent.current ?: MaterialTheme.colorScheme.primary
            val markIcon = MaterialSymbols.RoundedFilled.Circle
            // The circle mark is drawn only when showMark is true.
            MarkedIcon(
                endMark = if (showMark) markIcon else null,
                color = accent,
                iconSize = Defaults.iconSize,
                markSize = TitleActionMarkSize,
                markColor = accent
            ) {
                // The glyph fills the iconSize box that MarkedIcon provides.
                Icon(
                    imageVector = icon,
                    contentDescription = contentDescription,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}
