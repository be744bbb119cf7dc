package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.scale

/**
 * The blobs of [LavaBackground], at most eight (the slots of [LavaBlobs]). Periods are in ms;
 * x is a fraction of the width, travel of the height, radius of [LavaBackground]'s base radius.
 */
@JvmField
val LAVA_BLOBS: List<LavaBlob> = listOf(
    LavaBlob(0.22f, 0.30f, 0.95f, 26_000f, 9_000f, 7_000f, 0.0f, 0.8f, 0),
    LavaBlob(0.70f, 0.34f, 0.80f, 31_000f, 11_000f, 8_500f, 1.9f, 0.5f, 1),
    LavaBlob(0.45f, 0.26f, 1.10f, 37_000f, 12_500f, 9_500f, 3.4f, 0.6f, 2),
    LavaBlob(0.85f, 0.28f, 0.70f, 23_000f, 8_000f, 6_500f, 4.8f, 0.9f, 0),
    LavaBlob(0.12f, 0.36f, 0.65f, 29_000f, 10_000f, 7_500f, 2.6f, 0.4f, 1),
    LavaBlob(0.58f, 0.32f, 0.75f, 34_000f, 13_000f, 8_000f, 5.7f, 0.7f, 2),
)

/**
 * Lava-lamp background: soft blobs in the theme's colours climb and sink, swaying and swelling
 * as they go, and stretch while they move fastest. The completion pulse lifts and swells them.
 */
@Composable
fun LavaBackground(
    modifier: Modifier = Modifier,
    parallaxEnabled: Boolean = true,
    speed: Float = 1f,
    pulse: Boolean = false,
) {
    val palette = themePalette()
    val parallax = rememberParallaxState(parallaxEnabled, 0.3f)
    val time = rememberAnimatedTime(speed)
    val pulseState = rememberCompletionPulse(pulse, 900, 700)
    // One set of output slots, refilled on every frame.
    val blobs = remember { LavaBlobs() }

    Canvas(modifier.fillMaxSize()) {
        val baseRadius = size.minDimension * 0.22f
        blobs.update(
            time.value,
            size.packedValue,
            baseRadius,
            parallax.tiltX.value * density,
            parallax.tiltY.value * density,
            pulseState.value,
        )
        LAVA_BLOBS.forEachIndexed { i, blob ->
            val color = palette[blob.colorIndex]
            val center = Offset(blobs.x[i], blobs.y[i])
            val radius = blobs.radius[i]
            // Stretched along y about its centre, so a moving blob reads as a drop.
            scale(1f / blobs.stretch[i], blobs.stretch[i], pivot = center) {
                drawCircle(
                    brush = Brush.radialGradient(
                        0f to color.copy(alpha = 0.30f),
                        0.6f to color.copy(alpha = 0.16f),
                        1f to Color.Transparent,
                        center = center,
                        radius = radius,
                    ),
                    radius = radius,
                    center = center,
                )
            }
        }
    }
}
