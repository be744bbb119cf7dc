/*
 * Draws a pill-shaped glass button whose colours come from the tone and animate when the tone
 * changes. The label is always set as the button's accessibility description, even when it is not
 * drawn. While busy, the Surface is disabled and a spinner of the icon's size replaces the icon,
 * so the button keeps its width. An interaction source from the caller is used when given;
 * otherwise one is remembered here.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A glass action button of a bottom bar: the icon, and beside it the [label] when [showLabel] and
 * the labels of the bar fit ([labelsFit]); otherwise the label only names the button. [tone]
 * picks its colours (null: neutral); while [busy] a spinner stands in for the icon and taps are
 * ignored.
 */
@Composable
fun ActionGlassButton(
    onClick: () -> Unit,
    icon: ImageVector,
    label: String,
    modifier: Modifier = Modifier,
    labelsFit: Boolean = true,
    tone: BottomActionTone? = BottomActionTone.Neutral,
    showLabel: Boolean = true,
    busy: Boolean = false,
    shape: Shape? = Defaults.PillShape,
    buttonHeight: Dp = Defaults.GlassButtonHeight,
    interactionSource: MutableInteractionSource? = null,
) {
    // A null tone falls back to Neutral, the same as the default.
    val colors = colors(tone ?: BottomActionTone.Neutral)
    // Tone changes fade between colours instead of jumping; the border colour is not animated.
    val container by animateColorAsState(colors.container, label = "action_glass_container")
    val content by animateColorAsState(colors.content, label = "action_glass_content")
    // Remembered so the fallback source survives recomposition and keeps its press state.
    val source = interactionSource ?: remember { MutableInteractionSource() }
    // The label is the description even when drawn, because the icon below has no description of
    // its own.
    Surface(
        onClick = onClick,
        enabled = !busy,
        modifier = modifier
            .height(buttonHeight)
            .semantics { contentDescription = label },
        shape = shape ?: Defaults.PillShape,
        color = container,
        contentColor = content,
        border = BorderStroke(1.dp, colors.border),
        interactionSource = source,
    ) {
        // spacedBy with CenterHorizontally centres the icon and label together when the button is
        // wider than its content.
        Row(
            modifier = Modifier.padding(horizontal = GlassButtonDefaults.HorizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(GlassButtonDefaults.IconLabelSpacing, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (busy) {
                // Sized like the icon so swapping between the two does not change the button's
                // width.
                CircularProgressIndicator(
                    modifier = Modifier.size(GlassButtonDefaults.IconSize),
                    color = content,
                    strokeWidth = 2.dp,
                )
            } else {
                Icon(icon, contentDescription = null, modifier = Modifier.size(GlassButtonDefaults.IconSize))
            }
            // Both conditions must hold; either one alone hides the text, while the label stays in
            // semantics.
            if (showLabel && labelsFit) {
                // Long labels end in an ellipsis on one line.
                Text(label, style = GlassButtonDefaults.labelStyle, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
