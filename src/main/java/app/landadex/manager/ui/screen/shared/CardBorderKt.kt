@file:JvmName("CardBorderKt")

package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Draws [stroke] along [shape], or leaves the modifier unchanged when [stroke] is null.
 */
internal fun Modifier.cardBorder(stroke: BorderStroke?, shape: Shape): Modifier =
    if (stroke != null) border(stroke, shape) else this

/**
 * Like [cardBorder] but centers the stroke **inside** the sheet bounds, so the
 * whole outline stays within the sheet instead of straddling its boundary.
 *
 * The path is derived from the exact shape outline, so rounded, beveled, and
 * varied-radius sheet shapes all trace their own silhouette.
 */
internal fun Modifier.sheetBorder(stroke: BorderStroke?, shape: Shape): Modifier {
    if (stroke == null) return this
    // The path is rebuilt only when size or read state changes, not every frame.
    return drawWithCache {
        val strokeWidth = stroke.width.toPx()
        val centeredOutline = Path().apply {
            // The outline is built one stroke width smaller, then shifted by half a stroke. For
            // example, with width 100px and a 2px stroke, the path spans 1..99px, and the stroke
            // reaches exactly 0..100px.
            val outline = shape.createOutline(
                Size(size.width - strokeWidth, size.height - strokeWidth),
                layoutDirection,
                this@drawWithCache,
            )
            addOutline(outline)
            translate(Offset(strokeWidth / 2, strokeWidth / 2))
        }
        // Content is drawn first so the border paints on top of it.
        onDrawWithContent {
            drawContent()
            // The bottom strip of one stroke width is clipped away.
            clipRect(0f, 0f, size.width, size.height - strokeWidth) {
                drawPath(
                    path = centeredOutline,
                    brush = stroke.brush,
                    style = Stroke(width = strokeWidth),
                )
            }
        }
    }
}
