package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate

/**
 * A radial gradient of [stops] around the origin with radius 1, made once and drawn at any
 * place and size by [drawRadialGlow].
 */
internal fun unitRadialGlow(vararg stops: Pair<Float, Color>): Brush =
    Brush.radialGradient(*stops, center = Offset.Zero, radius = 1f)

/** Draws a [unitRadialGlow] brush as a disc of [radius] around [center]. */
internal fun DrawScope.drawRadialGlow(brush: Brush, center: Offset, radius: Float, alpha: Float = 1f) {
    translate(center.x, center.y) {
        scale(radius, radius, pivot = Offset.Zero) {
            drawCircle(brush, radius = 1f, center = Offset.Zero, alpha = alpha.coerceIn(0f, 1f))
        }
    }
}
