/*
 * Draws a card heading: a semi-bold title and caller-supplied badges that wrap together in a flow
 * row, with an optional caption underneath. The badges pass through NameLineBadges, whose custom
 * measure policy gives them a box exactly one title line tall, so they sit centred on the title's
 * line height. Selection only dims the text colours.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit

/**
 * Heading: a semi-bold title followed by trailing badges, stacked above an optional caption.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CardHeadingText(
    title: String,
    caption: String?,
    modifier: Modifier = Modifier,
    isSelected: Boolean = false,
    content: @Composable RowScope.() -> Unit = {}
) {
    val secondaryTextColor = dialogSecondaryTextColor()
    val titleSmall = MaterialTheme.typography.titleSmall

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall),
        horizontalAlignment = Alignment.Start
    ) {
        FlowRow(
            itemVerticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall)
        ) {
            // When selected, the title uses the secondary colour at half alpha, a bit stronger
            // than the caption's 0.4.
            Text(
                text = title,
                color = if (isSelected) secondaryTextColor.copy(alpha = 0.5f) else dialogTextColor(),
                fontWeight = FontWeight.SemiBold,
                style = titleSmall
            )
            // Passing the title style's line height makes the badge box as tall as one title line.
            NameLineBadges(
                lineHeight = titleSmall.lineHeight,
                content = content
            )
        }
        // A null, empty or whitespace-only caption adds no Text, so the column has only the flow
        // row.
        if (!caption.isNullOrBlank()) {
            val bodySmall = MaterialTheme.typography.bodySmall
            Text(
                text = caption,
                style = bodySmall,
                color = if (isSelected) secondaryTextColor.copy(alpha = 0.4f) else secondaryTextColor
            )
        }
    }
}

/**
 * Lays [content] out in a row centered vertically within a box one heading line ([lineHeight]) tall.
 * Empty content takes no space.
 */
@Composable
fun NameLineBadges(
    lineHeight: TextUnit,
    content: @Composable RowScope.() -> Unit
) {
    val density = LocalDensity.current
    // Rounded to whole pixels because layout sizes are integers.
    val lineHeightPx = with(density) { lineHeight.roundToPx() }

    // Keyed on the pixel height, so a new policy is built only when that height changes.
    val equalLineCenter = remember(lineHeightPx) {
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                // The Layout content is one Row, so there is exactly one measurable; clearing the
                // minimums lets the Row take its natural size.
                val contentPlaceable = measurables.single().measure(
                    constraints.copy(minWidth = 0, minHeight = 0)
                )
                // Zero width means no badges were emitted, so the badge slot takes no space.
                if (contentPlaceable.width == 0) return layout(0, 0) {}
                val width = contentPlaceable.width
                val h = lineHeightPx
                return layout(width, h) {
                    // With a 20px line and a 15px badge row, y = 5 / 2 = 2 after integer division;
                    // a 24px row gets y = -2 and overflows evenly above and below.
                    val y = (h - contentPlaceable.height) / 2
                    contentPlaceable.place(0, y)
                }
            }
        }
    }

    Layout(
        content = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall),
                content = content
            )
        },
        measurePolicy = equalLineCenter
    )
}
