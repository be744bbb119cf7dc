package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
internal fun rememberLabelWidths(labels: List<String>, style: TextStyle): List<Dp> {
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // remember the measurements across recompositions
    return remember(labels, style, density, measurer) {
        // With maxLines = 1, each width is the label's single-line width.
        with(density) { labels.map { measurer.measure(it, style, maxLines = 1).size.width.toDp() } }
    }
}

/** Whether [labels] fit a row that is [containerWidth] wide, given [gap] between slots and [slotInsets]
 * taken off each slot. Every label must fit its slot. */
@Composable
internal fun labelsFitSlots(
    labels: List<String>,
    style: TextStyle,
    containerWidth: Dp,
    gap: Dp,
    slotInsets: Dp,
): Boolean {
    val widths = rememberLabelWidths(labels, style)
    // An empty list returns false and avoids dividing by zero.
    if (widths.isEmpty()) return false
    // Example: 300dp, gap 8dp, three labels, insets 12dp give (300 - 16) / 3 - 12 ≈ 82.7dp per
    // slot.
    val slotWidth = (containerWidth - gap * (widths.size - 1)) / widths.size - slotInsets
    return slotWidth > 0.dp && widths.none { it > slotWidth }
}
