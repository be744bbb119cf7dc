package app.landadex.manager.ui.screen.shared

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import kotlin.math.roundToInt

/**
 * Draws a standard Android [Drawable] into a compose [DrawScope].
 *
 * @param drawable The drawable to be converted to a painter
 */
class DrawablePainter(val drawable: Drawable) : Painter() {

    /** Return the size of the drawable */
    override val intrinsicSize: Size
        // Android reports -1 when a drawable has no intrinsic size, as a ColorDrawable does.
        // Returning Unspecified then lets layout pick the size.
        get() = if (drawable.intrinsicWidth < 0 || drawable.intrinsicHeight < 0) Size.Unspecified
        else Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())

    override fun DrawScope.onDraw() {
        drawIntoCanvas { canvas ->
            // Bounds are reset on every draw to the current scope size, each side rounded to the
            // nearest pixel. For example, 99.6 becomes 100.
            drawable.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
            drawable.draw(canvas.nativeCanvas)
        }
    }
}

@Composable
fun rememberDrawablePainter(drawable: Drawable?): Painter =
    // The painter is rebuilt only when the drawable changes or on first composition. A null
    // drawable gives a transparent ColorPainter, so callers always get a non-null painter.
    remember(drawable) { drawable?.let(::DrawablePainter) ?: ColorPainter(Color.Transparent) }
