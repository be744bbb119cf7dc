/*
 * Strokes a circle 2.5 pixels wide that fills the smaller side of the draw area. It is dashed,
 * with 8-pixel dashes and 6-pixel gaps, when requested, and solid otherwise. On a 120 by 80 area
 * the radius is 40, centred in the area.
 */
package app.pelbetix.manager.ui.screen.shared

import android.graphics.DashPathEffect
import androidx.compose.ui.graphics.AndroidPathEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

class SafeZoneCircleGuide(private val color: Color, private val dashed: Boolean) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            val radius = size.minDimension / 2f
            val effect: androidx.compose.ui.graphics.PathEffect? = if (dashed) {
                AndroidPathEffect(
                    DashPathEffect(floatArrayOf(8f, 6f), 0f)
                )
            } else null
            drawCircle(
                color = color,
                radius = radius,
                style = Stroke(width = 2.5f, pathEffect = effect)
            )
        }
    }
}
