/*
 * Shows selection state for list items. SelectableCard fades an item when it is dimmable and not
 * selected. SelectionMark puts a check indicator in a row while `selected` is non-null, with null
 * meaning the mark is hidden. The mark either fades in and out on its own or trades places with
 * other content through SwappedSlot.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.dp

/**
 * Minimum width and height of the SwappedSlot box, so the slot keeps at least this size while its
 * contents swap.
 */
val SelectionMarkSize = 28.dp

/**
 * Dim-container for a selectable list item.
 */
@Composable
fun SelectableCard(
    modifier: Modifier = Modifier,
    selected: Boolean,
    dimmable: Boolean,
    content: @Composable () -> Unit,
) {
    // Only dimmable, unselected items fade. For example, dimmable = true and selected = false
    // gives 0.55. Any other combination gives 1.
    val alpha by animateFloatAsState(
        targetValue = if (dimmable && !selected) 0.55f else 1f,
        animationSpec = tween(200),
        label = "card_alpha",
    )
    // Setting alpha on the graphics layer fades the whole content as one layer.
    Box(
        modifier = modifier.graphicsLayer { this.alpha = alpha },
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}

@Composable
fun RowScope.SelectionMark(
    selected: Boolean?,
    modifier: Modifier = Modifier,
    tint: Color? = null,
    unselectedContent: @Composable (() -> Unit)? = null,
) {
    // Keeps the last known value so the mark stays unchanged while it animates out.
    var lastSelected by remember { mutableStateOf(false) }
    // When `selected` turns null, the stored value stays, so the indicator shows its last state
    // while animating out.
    if (selected != null) lastSelected = selected

    val check: @Composable () -> Unit = {
        SelectionCheckIndicator(
            state = ToggleableState(lastSelected),
            fillColor = tint,
        )
    }

    // Without alternate content the mark just appears and disappears; otherwise it swaps places
    // with that content.
    if (unselectedContent == null) {
        AnimatedVisibility(
            visible = selected != null,
            enter = Animations.headerActionEnter,
            exit = Animations.headerActionExit,
            modifier = modifier,
        ) { check() }
    } else {
        SwappedSlot(
            selected = selected != null,
            selectedContent = check,
            unselectedContent = unselectedContent,
            modifier = modifier,
        )
    }
}

/** Selection-mode state transition. */
@Composable
fun SwappedSlot(
    selected: Boolean,
    selectedContent: @Composable () -> Unit,
    unselectedContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both children are centered in one box, so the outgoing and incoming content overlap while
    // they animate.
    Box(
        modifier = modifier.sizeIn(minWidth = SelectionMarkSize, minHeight = SelectionMarkSize),
        contentAlignment = Alignment.Center,
    ) {
        // The two visibility flags are opposite, so at rest exactly one child is shown.
        AnimatedVisibility(
            visible = !selected,
            enter = Animations.popEnter,
            exit = Animations.popExit,
        ) { unselectedContent() }
        AnimatedVisibility(
            visible = selected,
            enter = Animations.popEnter,
            exit = Animations.popExit,
        ) { selectedContent() }
    }
}
