/*
 * Draws a set of palette-coloured rings that sway over time, shift with device tilt, and burst
 * outward when a completion pulse runs. The composable gathers the palette, parallax state,
 * looping time and pulse, then hands them to drawCircles inside a Canvas. The State objects
 * themselves are passed in, not their values, so their values are read inside the draw lambda.
 */
package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.sin

/** Animated palette rings with a subtle tilt-driven parallax. */
@Composable
fun CirclesBackground(
    modifier: Modifier = Modifier,
    parallaxEnabled: Boolean = true,
    animationSpeed: Float = 1.0f,
    showCompletion: Boolean = false
) {
    val palette = themePalette()
    val parallax = rememberParallaxState(parallaxEnabled, 0.3f)
    val time = rememberAnimatedTime(animationSpeed)
    val burst = rememberCompletionPulse(showCompletion, 1100, 450)
    Canvas(modifier.fillMaxSize()) { drawCircles(time, parallax, burst, palette) }
}

private fun DrawScope.drawCircles(
    time: State<Float>,
    parallax: ParallaxState,
    burst: State<Float>,
    palette: ThemePalette
) {
    // The animated time is multiplied by 2π, so each whole unit of time is one full sine cycle
    // before it is divided by each ring's own period.
    val t = time.value * 6.2831855f
    // The tilt is converted to pixels with density and then scaled by each ring's depth, so rings
    // with a larger depth shift further.
    val parallaxX = parallax.tiltX.value * density
    val parallaxY = parallax.tiltY.value * density
    val b = burst.value

    // On completion each ring expands and fades, staggered by its index, with an outlined pulse around it.
    CIRCLES.forEachIndexed { i, c ->
        val mx = c.x + c.swayX * sin((t / c.periodX).toDouble()).toFloat()
        val my = c.y + c.swayY * sin((t / c.periodY).toDouble()).toFloat()
        val depth = c.depth * 17f

        // mx and my are fractions of the canvas, so the ring keeps its relative place when the
        // size changes.
        val cx = size.width * mx + parallaxX * depth
        val cy = size.height * my + parallaxY * depth
        val offset = Offset(cx, cy)
        val ringColor = palette[c.colorIndex]

        // The stagger rises from 0 for the first ring to 0.35 for the last. With six rings and b =
        // 0.5, the last ring gets prog = (0.5 - 0.35) / 0.65 ≈ 0.23. That gives expand ≈ 1.51 and
        // fade ≈ 0.77.
        val stagger = i.toFloat() / (CIRCLES.size - 1) * 0.35f
        val prog = ((b - stagger) / (1f - stagger)).coerceIn(0f, 1f)
        val expand = if (b > 0f) 2.2f * prog + 1f else 1f
        val fade = if (b > 0f) (1f - prog).coerceIn(0f, 1f) else 1f

        drawCircle(
            color = ringColor,
            radius = c.radius * density * expand,
            center = offset,
            alpha = c.alpha * fade
        )

        // The outline grows from 1x to 4.5x the radius while its alpha drops from 0.5 to 0. It
        // stays hidden until the ring's staggered progress has started.
        if (b > 0f && prog > 0f) {
            drawCircle(
                color = ringColor,
                radius = c.radius * density * (3.5f * prog + 1f),
                center = offset,
                alpha = ((1f - prog) * 0.5f).coerceIn(0f, 1f),
                style = Stroke(width = density * 1.3f)
            )
        }
    }
}

// Each ring sways around its resting position on separate x and y periods.
private val CIRCLES = listOf(
    CircleConfig(0.20f, 0.05f, 8000f, 0.225f, 0.025f, 7000f, 133f, 0, 0.05f, 0.80f),
    CircleConfig(0.85f, 0.03f, 9000f, 0.185f, 0.035f, 6500f, 93f, 2, 0.035f, 0.60f),
    CircleConfig(0.715f, 0.035f, 7500f, 0.44f, 0.04f, 8500f, 67f, 2, 0.04f, 0.40f),
    CircleConfig(0.815f, 0.035f, 9500f, 0.785f, 0.035f, 7200f, 107f, 1, 0.035f, 0.70f),
    CircleConfig(0.24f, 0.04f, 8200f, 0.765f, 0.035f, 6800f, 60f, 0, 0.04f, 0.50f),
    CircleConfig(0.525f, 0.025f, 8800f, 0.895f, 0.025f, 7800f, 73f, 1, 0.04f, 0.60f),
)
