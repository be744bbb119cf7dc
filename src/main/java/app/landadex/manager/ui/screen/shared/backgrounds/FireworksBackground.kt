package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import app.landadex.manager.ui.theme.isDarkTheme
import kotlin.math.pow
import kotlin.math.sin

/**
 * Fireworks background: rising rockets with short trails, soft radial flashes where shells
 * burst, and fading sparks, drawn with a palette picked for the current theme.
 *
 * While the completion pulse started by [celebrating] is active, the show is advanced in
 * its celebrating mode.
 */
@Composable
fun FireworksBackground(
    modifier: Modifier = Modifier,
    parallaxEnabled: Boolean = true,
    speed: Float = 1f,
    celebrating: Boolean = false,
) {
    val isDark = isDarkTheme()
    val palette: List<Color> = if (isDark) listOf(
        Color(0xFFFFD54F),               // amber
        Color(0xFFFF6E6E),               // red
        Color(0xFF64FFDA),               // aqua
        Color(0xFFB388FF),               // violet
        Color(0xFF82B1FF),               // blue
        Color.White,                     // white
    ) else listOf(
        Color(0xFFE0A000),               // dark amber
        Color(0xFFD32F2F),               // deep red
        Color(0xFF00897B),               // teal
        Color(0xFF7B1FA2),               // purple
        Color(0xFF1E63D6),               // blue
        Color(0xFF455A64),               // blue grey
    )
    // Colour of the rocket trails and heads.
    val onBackdrop: Color = Color(if (isDark) 0xFFFFF3D6 else 0xFF6D4C41)
    val mtx = rememberParallaxState(parallaxEnabled, 0.2f)
    val pulse = rememberCompletionPulse(celebrating, 300, 2500)
    // Created once with palette.size. Both palettes have six colours, so colour indices stay valid
    // after a theme switch.
    val s = remember { FireworksShow(palette.size) }

    // Radial-glow brushes, one per colour, rebuilt only when the palette changes.
    val glow = remember(palette) {
        palette.map { c -> unitRadialGlow(0f to c.copy(alpha = 0.35f), 1f to Color.Transparent) }
    }
    val tick = remember { mutableIntStateOf(0) }

    // Step the simulation (frame time in ms) and bump the tick so the canvas redraws.
    BackgroundStepEffect(speed) { frameMs, _ ->
        s.advance(frameMs / 1000f, pulse.value > 0.05f)
        tick.intValue = tick.intValue + 1
    }

    Canvas(modifier = modifier.fillMaxSize()) {
        // Reading the tick here makes the canvas redraw whenever it changes.
        @Suppress("UNUSED_EXPRESSION") tick.intValue        // redraw on every simulation step
        val w = size.width
        // Positions are stored in width units and scaled by w on both axes, so the simulation
        // needs height/width to know the vertical extent (1080×2400 gives about 2.22).
        s.aspect = size.height / w

        val tx = mtx.tiltX.value * density
        val ty = mtx.tiltY.value * density
        val trailW = density * 2.2f

        // Rockets: a trail line below the head plus a round head.
        for (i in 0 until 6) {
            if (!s.rocketAlive[i]) continue
            val depth = s.rocketDepth[i] * 10f
            val head = Offset(s.rocketX[i] * w + tx * depth, s.rocketY[i] * w + depth * ty)
            // A negative vy means rising, so the trail length follows upward speed. The trail is
            // clamped so falling rockets draw none.
            val trailLen = (-s.rocketVy[i] * 0.06f).coerceAtLeast(0f) * w
            drawLine(
                color = onBackdrop,
                start = head,
                end = Offset(head.x, head.y + trailLen),
                strokeWidth = trailW,
                cap = StrokeCap.Round,
                alpha = 0.6f,
            )
            drawCircle(color = onBackdrop, radius = trailW * 1.1f, center = head, alpha = 0.9f)
        }

        // Burst flashes: a glow that grows as it fades.
        for (i in 0 until 6) {
            // Normalises the remaining flash time by 0.3. The radius is 0.14·w at flash 1 and
            // grows to 0.196·w as flash falls to 0.
            val flash = s.flashLeft[i] / 0.3f
            if (flash <= 0f) continue
            val depth = s.flashDepth[i] * 10f
            val center = Offset(s.flashX[i] * w + tx * depth, s.flashY[i] * w + depth * ty)
            drawRadialGlow(
                glow[s.flashColor[i]],
                center,
                (1.4f - 0.4f * flash) * (0.14f * w),
                alpha = flash,
            )
        }

        // Sparks: fade with remaining life and twinkle near the end.
        for (i in 0 until 640) {
            val life = s.sparkLife[i]
            if (life <= 0f) continue
            // The 1.3 exponent makes sparks dim faster than linearly: half life left gives about
            // 0.41.
            val fade = (life / s.sparkMaxLife[i]).pow(1.3f)
            // Below fade 0.35 the multiplier swings between 0.1 and 1.0, and adding i keeps sparks
            // from twinkling in step.
            val alpha = (fade * (if (fade < 0.35f) sin(life * 60f + i) * 0.45f + 0.55f else 1f))
                .coerceIn(0f, 1f)
            if (alpha < 0.02f) continue
            val depth = s.sparkDepth[i] * 10f
            val sx = s.sparkX[i] * w + tx * depth
            val sy = depth * ty + s.sparkY[i] * w
            val color = palette[s.sparkColor[i]]
            val radius = trailW * (s.sparkDepth[i] * 0.6f + 0.6f)
            val vx = s.sparkVx[i]
            val vy = s.sparkVy[i]
            // Fast sparks get a short streak behind them.
            if (vx * vx + vy * vy > 0.0064f) {
                drawLine(
                    color = color,
                    start = Offset(sx - vx * 0.05f * w, sy - vy * 0.05f * w),
                    end = Offset(sx, sy),
                    strokeWidth = radius * 1.2f,
                    cap = StrokeCap.Round,
                    alpha = alpha * 0.6f,
                )
            }
            drawCircle(color = color, radius = radius, center = Offset(sx, sy), alpha = alpha)
        }
    }
}
