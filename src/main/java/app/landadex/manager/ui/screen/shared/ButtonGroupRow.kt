/*
 * lays out buttons in one full-width row. Items may fix their width, the rest share the leftover
 * space, and a pressed item borrows width from its neighbours. All items are then measured at one
 * shared height.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ButtonGroupDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import kotlin.math.min
import kotlin.math.roundToInt

@Composable
fun ButtonGroupRow(
    modifier: Modifier = Modifier,
    spacing: Dp = ButtonGroupDefaults.ConnectedSpaceBetween,
    content: @Composable () -> Unit,
) {
    Layout(
        content = content,
        modifier = modifier.fillMaxWidth(),
    ) { measurables, constraints ->
        if (measurables.isEmpty()) return@Layout layout(constraints.maxWidth, 0) {}
        // children without the buttonGroupItem modifier map to null and count as flexible,
        // unpressed items.
        val items = measurables.map { it.parentData as? ButtonGroupItemNode }
        val gap = spacing.roundToPx()

        // fixed widths come from the items' width; the remaining space is split evenly among the others
        val fixed = items.map { it?.width?.roundToPx() }
        val flexible = fixed.withIndex().filter { it.value == null }.map { it.index }
        // the space left for flexible items after gaps and fixed widths, never below zero.
        val leftover = (constraints.maxWidth - (measurables.size - 1) * gap - fixed.sumOf { it ?: 0 }).coerceAtLeast(0)
        val width = IntArray(measurables.size) { fixed[it] ?: 0 }
        // the remainder goes one pixel each to the first flexible items, e.g. 185 px over two
        // items gives 93 and 92.
        flexible.forEachIndexed { k, i -> width[i] = leftover / flexible.size + if (k < leftover % flexible.size) 1 else 0 }

        // the item's minWidth, or its max intrinsic width capped at its current width
        val minWidth = IntArray(measurables.size) { i ->
            items[i]?.minWidth?.roundToPx() ?: min(width[i], measurables[i].maxIntrinsicWidth(constraints.maxHeight))
        }
        // negative progress is clamped to zero, so it never widens an item.
        val press = FloatArray(measurables.size) { i -> (items[i]?.press?.invoke() ?: 0f).coerceAtLeast(0f) }
        widenPressed(width, press, minWidth)

        // the row height is the tallest min intrinsic height at the final widths, kept within the
        // constraints.
        val height = measurables.indices.maxOf { measurables[it].minIntrinsicHeight(width[it]) }
            .coerceIn(constraints.minHeight, constraints.maxHeight)
        val placeables = measurables.mapIndexed { i, measurable ->
            measurable.measure(Constraints.fixed(width[i], height))
        }

        layout(constraints.maxWidth, height) {
            var x = 0
            placeables.forEach {
                it.placeRelative(x, 0)
                x += it.width + gap
            }
        }
    }
}

@Composable
fun Modifier.buttonGroupItem(
    source: InteractionSource,
    enabled: Boolean = true,
    width: Dp? = null,
    minWidth: Dp? = null,
): Modifier {
    val press = rememberPressProgress(source, enabled, "button_group_press")
    // keeping the same lambda object while press is unchanged lets the data-class element compare
    // equal.
    val fraction = remember(press) { { press.value } }
    return this.then(ButtonGroupItemElement(fraction, width, minWidth))
}

// the pressed item takes part of the width from its neighbours, up to their minWidth
fun widenPressed(width: IntArray, press: FloatArray, minWidth: IntArray) {
    press.forEachIndexed { i, p ->
        if (p == 0f) return@forEachIndexed
        val neighbours = listOf(i - 1, i + 1).filter { it in width.indices }
        if (neighbours.isEmpty()) return@forEachIndexed
        // e.g. width 100 at full press takes 15; two neighbours give 7 each, so 14 moves and the
        // total is unchanged.
        val taken = (width[i] * 0.15f * p).roundToInt()
        neighbours.forEach { n ->
            val shift = min(taken / neighbours.size, (width[n] - minWidth[n]).coerceAtLeast(0))
            width[n] -= shift
            width[i] += shift
        }
    }
}
