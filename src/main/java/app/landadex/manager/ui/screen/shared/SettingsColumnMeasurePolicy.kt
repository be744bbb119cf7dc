package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * Stacks the children vertically with a [Defaults.spaceLarge] gap between them.
 * The gap is never larger than the row below it nor than everything above it,
 * so there is no gap before the first row and none around rows that have
 * folded down to no height.
 */
internal object SettingsColumnMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val gap = Defaults.spaceLarge.roundToPx()
        // Children may be shorter than the column's minimum height.
        val placements = measurables.map {
            // A zero minimum height lets folded rows report no height instead of being stretched.
            it.measure(constraints.copy(minHeight = 0))
        }
        var growth = 0
        val offsets = IntArray(placements.size) {
            // The gap is capped by this row's height and by everything above it. With a gap of 16
            // and rows of 40, 0 and 30, the offsets are 0, 40 and 56.
            growth += minOf(gap, minOf(placements[it].height, growth))
            growth.also { _ -> growth += placements[it].height }
        }
        return layout(constraints.maxWidth, growth.coerceAtLeast(constraints.minHeight)) {
            placements.forEachIndexed { i, placeable ->
                placeable.place(0, offsets[i])
            }
        }
    }
}
