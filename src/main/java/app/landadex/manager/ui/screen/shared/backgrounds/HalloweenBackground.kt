/*
 * Draws nine jack-o'-lanterns from a list built once and sorted by depth, so nearer lanterns paint
 * over farther ones. Each frame places every lantern with its bob and the tilt, then paints its
 * glow, body, stem and carved face. The completion pulse only enlarges and brightens the glow.
 */
package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import app.landadex.manager.ui.theme.isDarkTheme
import kotlin.math.PI
import kotlin.math.sin
import kotlin.random.Random

/**
 * Halloween background: glowing jack-o'-lanterns float at different depths, bobbing up and down
 * while their candles flicker. The completion pulse makes every lantern flare.
 */
@Composable
fun HalloweenBackground(
    modifier: Modifier = Modifier,
    parallaxEnabled: Boolean = true,
    speed: Float = 1f,
    pulse: Boolean = false,
) {
    val dark = isDarkTheme()
    val body = if (dark) Color(0xFFFF8F00) else Color(0xFFE65100)
    val carving = if (dark) Color(0xFF3E1F00) else Color(0xFF2B1200)
    val stem = Color(0xFF5D7A2A)
    val parallax = rememberParallaxState(parallaxEnabled, 0.25f)
    val time = rememberAnimatedTime(speed)
    val pulseState = rememberCompletionPulse(pulse, 500, 1200)
    // The glow is rebuilt only when the body colour changes, which happens when the theme flips
    // between dark and light.
    val glow = remember(body) {
        unitRadialGlow(0f to body.copy(alpha = 0.45f), 0.5f to body.copy(alpha = 0.15f), 1f to Color.Transparent)
    }
    // Bobs and flickers are whole loops per hour, so the motion repeats seamlessly.
    val lanterns = remember {
        // Each lantern keeps to its own ninth of the width and is jittered within the middle 60%
        // of it; lantern 0 lands between about 0.022 and 0.089 of the width.
        List(9) { i ->
            LanternData(
                (i + 0.2f + Random.nextFloat() * 0.6f) / 9f,
                (18_000f + Random.nextFloat() * 8_000f).wholeLoops(),
                Random.nextFloat() * 2f * PI.toFloat(),
                (700f + Random.nextFloat() * 500f).wholeLoops(),
                Random.nextFloat(),
            )
        }.sortedBy { it.depth }
    }
    // One path serves every face and is rewound before each lantern is drawn.
    val path = remember { Path() }

    Canvas(modifier.fillMaxSize()) {
        // Time is in hours, so the per-hour bob and flicker counts turn straight into angles.
        val hours = time.value / 3_600_000f
        val flare = pulseState.value
        lanterns.forEachIndexed { i, lantern ->
            // Nearer lanterns are bigger and shift more with the tilt.
            val radius = density * (14f + lantern.depth * 16f)
            val parallaxShift = lantern.depth * 14f
            val bob = sin(hours * 2f * PI.toFloat() * lantern.bobs + lantern.bobPhase) * size.height * 0.02f
            // Heights spread by the golden ratio, so neighbouring lanterns never line up.
            val height = 0.12f + 0.76f * ((i * 0.618034f) % 1f)
            val x = lantern.x * size.width + parallax.tiltX.value * density * parallaxShift
            val y = size.height * height + bob + parallax.tiltY.value * density * parallaxShift
            val center = Offset(x, y)
            // The product of two sines stays within -1 to 1, so flicker runs from 0.6 to 1.0; the
            // index shifts each lantern's phase.
            val flicker = 0.8f + 0.2f * sin(hours * 2f * PI.toFloat() * lantern.flickers + i * 1.7f) *
                sin(hours * 2f * PI.toFloat() * lantern.flickers * 2.3f + i)
            val alpha = 0.35f + lantern.depth * 0.45f

            // At rest the glow reaches 2.6 radii; a full flare stretches it to 4.6.
            drawRadialGlow(glow, center, radius * (2.6f + flare * 2f), alpha = flicker * (alpha + flare * 0.4f))
            drawOval(
                color = body,
                topLeft = Offset(x - radius * 1.15f, y - radius),
                size = Size(radius * 2.3f, radius * 2f),
                alpha = alpha,
            )
            // The stem spans 1.3 to 0.9 radii above the centre, so it overlaps the top of the oval
            // by a tenth of a radius.
            drawRect(
                color = stem,
                topLeft = Offset(x - radius * 0.12f, y - radius * 1.3f),
                size = Size(radius * 0.24f, radius * 0.4f),
                alpha = alpha,
            )
            // Two triangle eyes and a zigzag grin, lit from inside by the flicker.
            val face = carving.copy(alpha = alpha * (1.1f - flicker * 0.5f).coerceIn(0f, 1f))
            path.rewind()
            // Each eye is a triangle, mirrored by side, with its base from 0.2 to 0.55 radii out
            // and its tip 0.4 radii up.
            for (side in listOf(-1f, 1f)) {
                path.moveTo(x + side * radius * 0.55f, y - radius * 0.05f)
                path.lineTo(x + side * radius * 0.2f, y - radius * 0.05f)
                path.lineTo(x + side * radius * 0.37f, y - radius * 0.4f)
                path.close()
            }
            path.moveTo(x - radius * 0.6f, y + radius * 0.25f)
            // Six steps of 0.2 radii cross from -0.6 to 0.6 radii, dropping 0.45 radii on odd
            // steps and 0.3 on even ones, which gives the grin its teeth.
            for (k in 1..6) {
                path.lineTo(x - radius * 0.6f + k * radius * 0.2f, y + radius * (if (k % 2 == 1) 0.45f else 0.3f))
            }
            path.lineTo(x + radius * 0.4f, y + radius * 0.6f)
            path.lineTo(x - radius * 0.4f, y + radius * 0.6f)
            path.close()
            drawPath(path, face)
        }
    }
}
