/*
 * Builds a top bar whose leading controls give way to a full-width search field. The open flag
 * comes from SearchFieldState.visible, and a LaunchedEffect animates one Animatable between 0 and
 * 1. That single progress value drives three things: the slide and fade of the leading controls at
 * placement time, the search field's pill clip and fade in its graphics layer, and whether the
 * field is composed at all. A custom Layout measures five slots in a fixed order and pins the
 * toggle to the end edge, drawn over the field, so the field seems to grow out of it.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.Density
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Constraints
import app.landadex.manager.R
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn
import kotlin.ranges.coerceAtMost

private val GroupGap = Defaults.spaceMedium
private val ControlGap = Defaults.spaceSmall
/**
 * A damping ratio of 1 is critical damping, so progress settles at 0 or 1 without overshooting
 * past them.
 */
private val SearchMorphSpec = spring<Float>(dampingRatio = 1f, stiffness = 400f)

/**
 * Lays out a navigation icon, a title and actions on one bar together with an
 * optional search field. As search opens, the leading controls slide out and
 * fade while [ListSearchField] morphs in from the search toggle.
 */
@Composable
fun HeaderBar(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable (() -> Unit)? = null,
    actions: @Composable (RowScope.() -> Unit)? = null,
    searchFieldState: SearchFieldState? = null,
    searchPlaceholder: String? = null,
    showSearchToggle: Boolean = true,
    actionsModifier: Modifier = Modifier
) {
    // Shared by the search field and the search toggle.
    val resolvedSearchPlaceholder = searchPlaceholder ?: stringResource(R.string.search)

    // Open/closed state follows the search field state; the progress drives the morph.
    val isExpanded = searchFieldState?.visible == true
    // Holds the open state from first composition, so a bar that starts open does not grab focus.
    // The collapse effect resets it to false, so every later open does.
    var restoredOpen by remember { mutableStateOf(isExpanded) }
    // Starts at its end value, so a bar composed already open does not animate in.
    val searchProgress = remember {
        Animatable(if (isExpanded) 1f else 0f)
    }
    // Tracks whether the search field currently holds focus, so collapsing only
    // clears focus the field owns.
    val focusManager = LocalFocusManager.current
    var searchFieldHasFocus by remember { mutableStateOf(false) }

    // Keyed on isExpanded, so toggling mid-morph restarts the effect and animateTo continues from
    // the current progress. Focus is cleared before the collapse animates, while the field is
    // still composed.
    LaunchedEffect(isExpanded) {
        if (!isExpanded) {
            restoredOpen = false
            // Dismissing search must not leave the keyboard hanging.
            if (searchFieldHasFocus) {
                focusManager.clearFocus()
            }
        }
        searchProgress.animateTo(if (isExpanded) 1f else 0f, SearchMorphSpec)
    }

    // Collapses per-frame progress into one boolean, so slot content recomposes only when the
    // field must enter or leave. The field stays composed until progress reaches exactly 0.
    val searchFieldVisible by remember {
        derivedStateOf { searchProgress.value > 0f }
    }

    // Slots are destructured in content order: navigation, title, actions, search field, toggle.
    // Example: width 400, navigation 48 plus group gap 16 gives 64, and actions 96 plus control
    // gap 8 plus toggle 48 gives 152. The title then gets a fixed width of 400 minus 64 minus (16
    // + 152) = 168, floored at 0. Height is the tallest child clamped to the constraints, or
    // minHeight if no slot emits anything.
    Layout(
        contents = listOf<@Composable () -> Unit>(
            {
                navigationIcon?.let {
                    Box(
                        // Hide the bar's controls from accessibility while search is open.
                        modifier = if (isExpanded) Modifier.clearAndSetSemantics { } else Modifier
                    ) {
                        it()
                    }
                }
            },
            {
                Box(
                    modifier = if (isExpanded) Modifier.clearAndSetSemantics { } else Modifier
                ) {
                    title()
                }
            },
            {
                actions?.let {
                    Row(
                        modifier = actionsModifier.then(
                            if (isExpanded) Modifier.clearAndSetSemantics { } else Modifier
                        ),
                        horizontalArrangement = Arrangement.spacedBy(ControlGap),
                        verticalAlignment = Alignment.CenterVertically,
                        content = it
                    )
                }
            },
            {
                if (searchFieldState != null && searchFieldVisible) {
                    // The field leaves composition at progress 0, so the remembered requestFocus
                    // is computed afresh on each new open.
                    ListSearchField(
                        value = searchFieldState.query,
                        onValueChange = { searchFieldState.query = it },
                        placeholder = resolvedSearchPlaceholder,
                        // A field opened here takes focus; one restored open does not.
                        requestFocus = remember { !restoredOpen },
                        modifier = Modifier
                            .onFocusChanged { searchFieldHasFocus = it.hasFocus }
                            .graphicsLayer {
                                // Clip to the morphing pill and fade in over the first
                                // quarter of the morph.
                                shape = ToggleMorphPill(
                                    toggleDiameterPx = HeaderControlDefaults.Size.toPx(),
                                    gapPx = ControlGap.toPx(),
                                    morph = searchProgress.value
                                )
                                clip = true
                                // Example: progress 0.1 gives alpha 0.4. From 0.25 on, alpha is 1
                                // while the clip keeps widening.
                                alpha = (searchProgress.value / 0.25f)
                                    .coerceAtMost(1f)
                            }
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Search,
                            contentDescription = null
                        )
                    }
                }
            },
            {
                // The toggle has its own slot so that measurement reserves its width and placement
                // keeps it at the end edge at every progress.
                if (searchFieldState != null) {
                    Row(
                        modifier = actionsModifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        SearchToggleAction(
                            state = searchFieldState,
                            contentDescription = resolvedSearchPlaceholder,
                            enabled = showSearchToggle
                        )
                    }
                }
            }
        ),
        modifier = modifier,
        measurePolicy = { slots, constraints ->
            val (navSlot, titleSlot, actionSlot, searchSlot, toggleSlot) = slots

            val availableWidth = constraints.maxWidth
            val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
            val groupGapPx = GroupGap.roundToPx()
            val controlGapPx = ControlGap.roundToPx()

            val navPlaceable = navSlot.firstOrNull()?.measure(looseConstraints)
            val actionPlaceable = actionSlot.firstOrNull()?.measure(looseConstraints)
            val togglePlaceable = toggleSlot.firstOrNull()?.measure(looseConstraints)

            val navigationWidth = navPlaceable?.width?.plus(groupGapPx) ?: 0
            val actionsWidth = if (actionPlaceable != null || togglePlaceable != null) {
                (actionPlaceable?.width ?: 0) +
                        (if (actionPlaceable != null && togglePlaceable != null) controlGapPx else 0) +
                        (togglePlaceable?.width ?: 0)
            } else 0

            val titleWidth =
                (availableWidth - navigationWidth - (if (actionsWidth > 0) groupGapPx + actionsWidth else 0)).coerceAtLeast(0)
            val titlePlaceable = titleSlot.firstOrNull()?.measure(
                Constraints.fixedWidth(titleWidth).copy(maxHeight = constraints.maxHeight)
            )
            val searchPlaceable = searchSlot.firstOrNull()?.measure(
                Constraints.fixedWidth(availableWidth).copy(maxHeight = constraints.maxHeight)
            )

            val height = listOfNotNull(
                navPlaceable,
                titlePlaceable,
                actionPlaceable,
                togglePlaceable,
                searchPlaceable
            ).maxOfOrNull { placeable -> placeable.height }?.coerceIn(
                constraints.minHeight,
                constraints.maxHeight
            ) ?: constraints.minHeight

            layout(availableWidth, height) {
                // Progress is read inside the placement block, so animation frames re-run
                // placement rather than measurement.
                val progressValue = searchProgress.value
                // Shifts the leading controls by up to the bar width minus the toggle width.
                // Example: width 400, toggle 48, progress 0.5 gives -176. placeRelative mirrors
                // this in right-to-left layouts, so the controls slide toward the start edge.
                val navOffset = -((availableWidth - (togglePlaceable?.width ?: 0)) * progressValue).roundToInt()
                navPlaceable?.placeRelativeWithLayer(
                    x = navOffset,
                    y = (height - navPlaceable.height) / 2
                ) {
                    alpha = 1f - progressValue
                }
                // The title and actions add the same offset, so all three groups move as one.
                // Because actionsWidth includes the toggle, the actions end short of the toggle
                // and its gap.
                titlePlaceable?.placeRelativeWithLayer(
                    x = navigationWidth + navOffset,
                    y = (height - titlePlaceable.height) / 2
                ) {
                    alpha = 1f - progressValue
                }
                actionPlaceable?.placeRelativeWithLayer(
                    x = availableWidth - actionsWidth + navOffset,
                    y = (height - actionPlaceable.height) / 2
                ) {
                    alpha = 1f - progressValue
                }
                // Search field first so the toggle is drawn on top of it.
                searchPlaceable?.placeRelative(
                    x = 0,
                    y = (height - searchPlaceable.height) / 2
                )
                // This end-edge spot is where ToggleMorphPill anchors the field's clip at morph 0.
                togglePlaceable?.placeRelative(
                    x = availableWidth - togglePlaceable.width,
                    y = (height - togglePlaceable.height) / 2
                )
            }
        }
    )
}

/**
 * The search field's clip while it morphs out of the search toggle: at [morph] 0 a circle of
 * [toggleDiameterPx] at the end edge, at 1 a pill across the whole bar; [gapPx] is the space the
 * toggle keeps from its neighbours.
 */
private class ToggleMorphPill(
    private val toggleDiameterPx: Float,
    private val gapPx: Float,
    private val morph: Float,
) : Shape {
    /**
     * Example: width 400, diameter 48, gap 8, morph 0.5 gives 48 + 176 + 4 = 228. The gap term
     * adds almost a full gap just after morph leaves 0 and shrinks to nothing at 1. The clamp
     * keeps the width between the toggle and the full bar.
     */
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val startWidth = toggleDiameterPx.coerceAtMost(size.width)
        // Past the first gap's worth of travel the pill reaches beyond the toggle's own slot.
        val width = (startWidth + (size.width - startWidth) * morph + if (morph > 0f) gapPx * (1f - morph) else 0f)
            .coerceIn(startWidth, size.width)
        // This puts the pill at the right in left-to-right layouts and at x 0 in right-to-left
        // ones, matching where the toggle is placed.
        val left = if (layoutDirection == LayoutDirection.Ltr) size.width - width else 0f
        val radius = size.height / 2
        return Outline.Rounded(RoundRect(left, 0f, left + width, size.height, CornerRadius(radius, radius)))
    }
}
