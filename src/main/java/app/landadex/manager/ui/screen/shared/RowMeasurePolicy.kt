package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import app.landadex.manager.ui.screen.shared.Defaults.spaceLarge
import kotlin.math.max

/**
 * Lays out a start item on the leading edge and an optional end item on the trailing edge, with
 * spaceLarge between them. The end item is measured first, so the start item gets whatever width
 * is left.
 */
object RowMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        val totalWidth = constraints.maxWidth
        val indent = spaceLarge.roundToPx()

        var startWidth: Int

        // Width the start item would like to take.
        measurables[0].apply {
            // The start item is required: an empty measurables list throws here.
            startWidth = maxIntrinsicWidth(constraints.maxHeight)
        }

        val endPlaceable: Placeable?

        with(
            // Calculate space available for the end item.
            (totalWidth - indent).let {
                // Example: 400 px wide with a 16 px indent leaves 384. A start item wanting 300
                // gives the end item max(192, 84) = 192. One wanting 100 gives it 284.
                Constraints(
                    // Give the end item at least half of the space, more if the
                    // start item needs less.
                    maxWidth = max(it / 2, it - startWidth)
                        // If available width is not enough to fit the indent, the end
                        // item is limited to 0 width.
                        .coerceAtLeast(0)
                )
            }
        ) {
            endPlaceable = measurables.getOrNull(1)?.measure(this)
        }

        with(
            // Calculate final space available for the start item.
            Constraints(
                // Subtract the end item and the indent from total width.
                maxWidth = (totalWidth - (endPlaceable?.width?.plus(indent) ?: 0))
                    // If available width is not enough to fit the end item, the start
                    // item is limited to 0 width.
                    .coerceAtLeast(0)
            )
        ) {
            measurables[0].measure(this)
        }.let { startPlaceable ->
            val height = max(
                startPlaceable.height,
                max(
                    endPlaceable?.height ?: 0,
                    constraints.minHeight
                )
            )

            return layout(totalWidth, height) {
                // Both items are centred vertically in the taller of the two and minHeight.
                // placeRelative mirrors x in right-to-left layouts.
                startPlaceable.placeRelative(0, (height - startPlaceable.height) / 2)
                endPlaceable?.placeRelative(
                    totalWidth - endPlaceable.width,
                    (height - endPlaceable.height) / 2
                )
            }
        }
    }
}
