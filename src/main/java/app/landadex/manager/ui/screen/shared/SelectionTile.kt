/*
 * Draws a clickable Compose tile that behaves as a radio button. One interaction source feeds both
 * the press-shape effect and the Surface, so presses drive the shape. The target corners switch to
 * pillShape when selected and go through animateCornersAsState, and rememberPressShape turns the
 * result into the Surface shape. Colours and borders come from GlassButtonDefaults and CardBorder,
 * keyed on selected, with a faded outline when disabled. The caller's content is centred in a
 * full-size Box.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import app.landadex.manager.ui.screen.shared.Defaults.cornerLarge
import app.landadex.manager.ui.screen.shared.Defaults.pillShape
import app.landadex.manager.util.readableOn

val SelectionTileShape = RoundedCornerShape(cornerLarge)

/**
 * A radio-style selection tile rendered with the Material Expressive shape morph:
 * the rounded-square corners dissolve into a pill when [selected].
 */
@Composable
fun SelectionTile(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    stateDescription: String? = null,
    contentDescription: String? = null,
    shape: CornerBasedShape = SelectionTileShape,
    interactionSource: MutableInteractionSource? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    // A caller's source is used as is; otherwise one is remembered so the same instance persists
    // across recompositions.
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val animateShapes = animateCornersAsState(if (selected) pillShape else shape)
    val pressShape = rememberPressShape(source, animateShapes, enabled = enabled)
    val containerColor = GlassButtonDefaults.containerColor(selected)
    // Disabled tiles use the theme outline at half alpha instead, for both the selected stroke and
    // the CardBorder.
    val borderColor = if (enabled) {
        GlassButtonDefaults.borderColor(selected)
    } else {
        MaterialTheme.colorScheme.outline.copy(alpha = 0.5f)
    }
    // semantics(true) merges descendants, so the tile is announced as one radio button; the
    // optional descriptions are set only when non-null.
    val shapeModifier = modifier
        .semantics(true) {
            role = Role.RadioButton
            this.selected = selected
            stateDescription?.let { this.stateDescription = it }
            contentDescription?.let { this.contentDescription = it }
        }

    // contentColor is adjusted by readableOn against the container colour and the theme surface
    // before content sees it.
    Surface(
        onClick = onClick,
        enabled = enabled,
        shape = pressShape,
        color = containerColor,
        contentColor = GlassButtonDefaults.contentColor(selected)
            .readableOn(containerColor, MaterialTheme.colorScheme.surface),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = if (selected) {
            // Only the selected state gets a fixed 2dp stroke; otherwise CardBorder builds the
            // border from the same colour.
            BorderStroke(
                width = 2.dp,
                color = borderColor
            )
        } else {
            CardBorder.of(
                borderColor
            )
        },
        interactionSource = source,
        modifier = shapeModifier
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            content()
        }
    }
}
