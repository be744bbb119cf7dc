/*
 * Draws a full-screen animated backdrop of six drifting clusters of concentric rings. On each
 * frame the Canvas reads the shared animation time, the parallax tilt and the completion pulse
 * value. Each cluster's center swings between two fractional points and shifts with tilt by its
 * depth. Its rings stream outward and fade. While the pulse is running, the rings expand and fade
 * out in a stagger by index.
 */
package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.PI
import kotlin.math.sin

// Ripple period for each ring emitter.
// Different emitters have different periods so rings drift out-of-phase.
val RIPPLE_PERIODS = floatArrayOf(2600f, 3400f, 2200f, 3000f, 3700f, 2800f)

@Composable
fun RingsBackground(
    modifier: Modifier = Modifier,
    parallaxEnabled: Boolean = true,
    speed: Float = 1f,
    pulse: Boolean = false
) {
    val colors = themePalette()
    val parallax = rememberParallaxState(parallaxEnabled, 0.3f)

    // Remembered so the configs survive recomposition; every config needs at least two radii or
    // spacing divides by zero.
    val rings = remember {
        listOf(
            RingConfig(0.2f, 0.2f,  0.30f, 0.25f, 9000, 8000, listOf(47f, 63f, 80f), 0.8f),
            RingConfig(0.85f,0.15f, 0.80f, 0.20f, 10000,7500, listOf(43f, 60f),      0.6f),
            RingConfig(0.5f, 0.5f,  0.55f, 0.55f, 8500, 9500, listOf(37f, 53f, 70f), 0.5f),
            RingConfig(0.15f,0.75f, 0.20f, 0.80f, 7000, 8000, listOf(50f, 67f),      0.7f),
            RingConfig(0.8f, 0.85f, 0.85f, 0.80f, 8800, 7600, listOf(40f, 57f, 73f), 0.6f),
            RingConfig(0.75f,0.40f, 0.80f, 0.45f, 9200, 8400, listOf(45f, 62f),      0.4f),
        )
    }

    val time = rememberAnimatedTime(speed = speed)
    val pulseState = rememberCompletionPulse(pulse, 1100, 450)

    Canvas(modifier = modifier.fillMaxSize()) {
        val t = time.value
        val ptx = parallax.tiltX.value * density
        val pty = parallax.tiltY.value * density
        val pf = pulseState.value

        rings.forEachIndexed { index, ring ->
            // Each ring oscillates between its start and end point
            val halfX = (ring.endX - ring.startX) / 2f
            val halfY = (ring.endY - ring.startY) / 2f
            // The sine swings the fraction from start to end and back; for example, start 0.2 and
            // end 0.3 gives 0.25 ± 0.05.
            val bcx = ring.startX + halfX + halfX * sin(2 * PI.toFloat() * t / ring.durationX)
            val bcy = ring.startY + halfY + halfY * sin(2 * PI.toFloat() * t / ring.durationY)

            // Deeper rings shift further with tilt, at 17 times their depth; multiplying by
            // density converts tilt to pixels.
            val px = ptx * (ring.depth * 17f)
            val py = pty * (ring.depth * 17f)
            val cx = bcx * size.width + px
            val cy = bcy * size.height + py
            val center = Offset(cx, cy)

            // The palette must hold at least as many colors as there are rings.
            val baseColor = colors[index]

            // ── Completion pulse: one-shot concentric ripple ──────────────
            // Each ring expands and fades, staggered by its index.
            val ringStagger = (index.toFloat() / (rings.size - 1)) * 0.40f
            // With six rings the stagger runs from 0 to 0.4; for ring 5 at pf 0.7, (0.7 − 0.4) /
            // 0.6 gives 0.5, so it is scaled 1.9× at half alpha.
            val ringPulseT = ((pf - ringStagger) / (1f - ringStagger)).coerceIn(0f, 1f)
            val expansionAtEdges = 1f + ringPulseT * 1.8f
            val completionFade = if (pf > 0f) (1f - ringPulseT).coerceIn(0f, 1f) else 1f

            val minR = ring.radii.first()
            val maxR = ring.radii.last()
            // For radii 47, 63 and 80, the spacing is (80 − 47) / 2 = 16.5.
            val spacing = (maxR - minR) / (ring.radii.size - 1)

            // Each ring emits ripples on its own period so they drift out-of-phase
            val period = RIPPLE_PERIODS[index % RIPPLE_PERIODS.size]
            // At t = 3900 with a period of 2600, the offset is 0.5.
            val streamOffset = (t / period) % 1f  // 0..1

            for (i in ring.radii.indices) {
                val step = i.toFloat() + streamOffset
                val fadeT = step / ring.radii.size
                // Alpha ramps up over the first 0.6 of a step and fades toward the last radius;
                // for step 0.5 of 3, it is about 0.104.
                val alpha = (1f - fadeT) * 0.15f * (step / 0.6f).coerceAtMost(1f) * completionFade
                val rScale = if (pf > 0f) expansionAtEdges else 1f
                drawCircle(
                    color = baseColor.copy(alpha = alpha),
                    radius = (minR + step * spacing) * density * rScale,
                    center = center,
                    style = Stroke(width = (2f - fadeT * 0.8f) * density)
                )
            }
        }
    }
}
