package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import kotlin.math.sqrt
import kotlin.random.Random

/** Particles on screen. */
private const val PARTICLES = 56

/** Particles closer than this (dp) are joined by a line. */
private const val LINK_DP = 110f

/**
 * Particles in the theme's colours drifting across the screen and wrapping at its edges, joined
 * by faint lines while near one another. The completion pulse pushes them out from the centre.
 */
@Composable
fun ParticlesBackground(
    modifier: Modifier = Modifier,
    parallaxEnabled: Boolean = true,
    speed: Float = 1f,
    pulse: Boolean = false,
) {
    val palette = themePalette()
    val parallax = rememberParallaxState(parallaxEnabled, 0.3f)
    val time = rememberAnimatedTime(speed)
    val pulseState = rememberCompletionPulse(pulse, 900, 900)
    // Start (fractions of the canvas), velocity (fractions per ms), depth and colour of each.
    val start = remember { FloatArray(PARTICLES * 2) { Random.nextFloat() } }
    val velocity = remember { FloatArray(PARTICLES * 2) { (Random.nextFloat() - 0.5f) * 0.00004f } }
    val depth = remember { FloatArray(PARTICLES) { 0.3f + Random.nextFloat() * 0.7f } }
    val px = remember { FloatArray(PARTICLES) }
    val py = remember { FloatArray(PARTICLES) }

    Canvas(modifier.fillMaxSize()) {
        val t = time.value
        val b = pulseState.value
        val cx = size.width / 2f
        val cy = size.height / 2f
        for (i in 0 until PARTICLES) {
            // Positions follow from the time alone, wrapping at the edges.
            val fx = (start[i * 2] + velocity[i * 2] * t).fract()
            val fy = (start[i * 2 + 1] + velocity[i * 2 + 1] * t).fract()
            var x = fx * size.width + parallax.tiltX.value * density * depth[i] * 15f
            var y = fy * size.height + parallax.tiltY.value * density * depth[i] * 15f
            if (b > 0f) {
                x += (x - cx) * b * 0.6f
                y += (y - cy) * b * 0.6f
            }
            px[i] = x
            py[i] = y
        }

        val link = LINK_DP * density
        val lineWidth = density * 0.8f
        for (i in 0 until PARTICLES) {
            for (j in i + 1 until PARTICLES) {
                val dx = px[i] - px[j]
                val dy = py[i] - py[j]
                val d = sqrt(dx * dx + dy * dy)
                if (d >= link) continue
                drawLine(
                    color = palette[i],
                    start = Offset(px[i], py[i]),
                    end = Offset(px[j], py[j]),
                    strokeWidth = lineWidth,
                    alpha = (1f - d / link) * 0.12f,
                )
            }
        }
        for (i in 0 until PARTICLES) {
            drawCircle(
                color = palette[i],
                radius = density * (1.5f + depth[i] * 2f),
                center = Offset(px[i], py[i]),
                alpha = 0.15f + depth[i] * 0.25f,
            )
        }
    }
}
