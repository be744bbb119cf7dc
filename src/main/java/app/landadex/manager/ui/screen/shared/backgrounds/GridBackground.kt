package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.sin

/** Side of one grid cell, in dp. */
private const val GRID_CELL_DP = 48f

/**
 * A slowly drifting square grid in the theme's colours, its crossings glowing as soft waves pass
 * over them. The completion pulse sends a bright ring out from the centre.
 */
@Composable
fun GridBackground(
    modifier: Modifier = Modifier,
    parallaxEnabled: Boolean = true,
    speed: Float = 1f,
    pulse: Boolean = false,
) {
    val palette = themePalette()
    val parallax = rememberParallaxState(parallaxEnabled, 0.3f)
    val time = rememberAnimatedTime(speed)
    val pulseState = rememberCompletionPulse(pulse, 1100, 400)

    Canvas(modifier.fillMaxSize()) {
        val t = time.value
        val cell = GRID_CELL_DP * density
        // One cell of drift every 40 s, down and to the right, plus the tilt.
        val drift = (t / 40_000f) * cell
        val offsetX = (drift + parallax.tiltX.value * density * 12f).let { it - floor(it / cell) * cell }
        val offsetY = (drift + parallax.tiltY.value * density * 12f).let { it - floor(it / cell) * cell }
        val lineWidth = density * 1f
        val lineColor = palette[0].copy(alpha = 0.07f)

        var x = offsetX - cell
        while (x <= size.width + cell) {
            drawLine(lineColor, Offset(x, 0f), Offset(x, size.height), lineWidth)
            x += cell
        }
        var y = offsetY - cell
        while (y <= size.height + cell) {
            drawLine(lineColor, Offset(0f, y), Offset(size.width, y), lineWidth)
            y += cell
        }

        // The pulse ring runs from the centre out past the farthest corner.
        val b = pulseState.value
        val ringRadius = b * hypot(size.width, size.height) * 0.6f
        val center = Offset(size.width / 2f, size.height / 2f)
        val shift = floor(drift / cell).toInt()

        var col = -1
        x = offsetX - cell
        while (x <= size.width + cell) {
            var row = -1
            y = offsetY - cell
            while (y <= size.height + cell) {
                // Grid coordinates that stay with the crossing as the grid drifts.
                val gx = col - shift
                val gy = row - shift
                val wave = sin(t / 2600f + gx * 0.55f + gy * 0.35f) * sin(t / 4100f - gx * 0.25f + gy * 0.6f)
                var glow = (wave * 0.5f + 0.5f).let { it * it }
                if (b > 0f) {
                    val d = abs((Offset(x, y) - center).getDistance() - ringRadius)
                    glow += (1f - d / (cell * 1.5f)).coerceIn(0f, 1f) * (1f - b)
                }
                drawCircle(
                    color = palette[gx + gy],
                    radius = density * (1.2f + glow * 1.6f),
                    center = Offset(x, y),
                    alpha = (0.08f + glow * 0.30f).coerceIn(0f, 1f),
                )
                y += cell
                row++
            }
            x += cell
            col++
        }
    }
}
