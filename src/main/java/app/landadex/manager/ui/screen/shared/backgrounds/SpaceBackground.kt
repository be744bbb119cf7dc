package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import app.landadex.manager.ui.theme.isDarkTheme
import kotlinx.coroutines.delay
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * A warp-jump space background: star streaks, an occasional meteor and color tints.
 *
 * @param modifier Modifier for the Canvas.
 * @param parallaxEnabled Enables subtle parallax based on device tilt. Defaults to true.
 * @param speed Animation speed multiplier. 0 also suppresses the meteor.
 * @param pulse When true, triggers a bright flash.
 */
@Composable
fun SpaceBackground(
    modifier: Modifier = Modifier,
    parallaxEnabled: Boolean = true,
    speed: Float = 1f,
    pulse: Boolean = false,
) {
    val isDark = isDarkTheme()
    val colorPalette = if (isDark) {
        listOf(Color.White, Color(0xFFCAD8FF), Color(0xFFFFE6C2))
    } else {
        listOf(Color(0xFF1A2530), Color(0xFF213A6B), Color(0xFF5C4223))
    }
    val primaryColor = colorPalette[0]

    val parallax = rememberParallaxState(parallaxEnabled, strength = 0.3f)

    // -- SpaceBackground star field (300 particles) --
    val starField = remember { StarField() }

    // Frame counter to trigger Canvas redraws on every animation step
    val frameCount = remember { mutableIntStateOf(0) }

    // Pulse effect: bright flash overlay
    val pulseAlpha = rememberCompletionPulse(pulse, 100, 500, 0.45f)

    // -- Step-based animation --
    // Advance the star field on each step and bump the frame counter
    BackgroundStepEffect(speed, 3f, 5f) { step, multiplier ->
        starField.advance(step, multiplier)
        // The Canvas reads this counter, so each increment schedules a redraw.
        frameCount.intValue++
    }

    // -- Optional easter egg: meteor --
    val meteor = remember { mutableStateOf<MeteorState?>(null) }
    val meteorProgress = remember { Animatable(0f) }

    // Read current speed for use inside the effect without recreating the coroutine
    val speedProvider = rememberUpdatedState(speed)

    AnimationFrameEffect {
        try {
            // The first meteor appears 40–60 s after start.
            delay(Random.nextLong(40_000, 60_000).toDuration(DurationUnit.MILLISECONDS))
            while (true) {
                // At speed 0 no meteor spawns, but the loop still waits out the next delay.
                if (speedProvider.value != 0f) {
                    val side = Random.nextInt(2)
                    val relAngle = if (side == 0)
                        // Angles are in degrees with y growing downward. 130–150° heads left and
                        // down, and 30–50° heads right and down.
                        130f + Random.nextFloat() * 20f   // right-to-left
                    else
                        30f + Random.nextFloat() * 20f    // left-to-right
                    meteor.value = MeteorState(
                        /* startX = */ Random.nextFloat(),
                        /* startY = */ Random.nextFloat() * 0.3f,
                        /* angle = */ relAngle,
                        /* length = */ 67f + Random.nextFloat() * 50f,
                        /* depth = */ 0.4f + Random.nextFloat() * 0.6f,
                        /* thickness = */ 1.3f
                    )
                    // Reset before each flight so the new meteor starts at its start point.
                    meteorProgress.snapTo(0f)
                    meteorProgress.animateTo(1f, tween(1200, easing = LinearOutSlowInEasing))
                    // Clearing the state stops the meteor from being drawn once its flight ends.
                    meteor.value = null
                }
                delay(Random.nextLong(40_000, 60_000).toDuration(DurationUnit.MILLISECONDS))
            }
        } finally {
            // On cancellation mid-flight, the meteor state is still cleared.
            meteor.value = null
        }
    }

    // -- Canvas drawing --
    Canvas(modifier.fillMaxSize()) {
        // Read the state so Compose registers a dependency → forces redraw each frame
        frameCount.intValue

        val w = size.width
        val h = size.height
        val cx = w * 0.5f
        val cy = h * 0.5f
        val parallaxX = parallax.tiltX.value.dp.toPx()
        val parallaxY = parallax.tiltY.value.dp.toPx()

        // pulse: bright flash overlay alpha
        val pulseOverlay = pulseAlpha.value

        // ── SpaceBackground star rendering ──
        // Normalize warp speed above its 1.3 base into 0..1
        val warpIntensity = ((starField.warpSpeed - 1.3f) / 4.0f).coerceIn(0f, 1f)
        val streakLen = warpIntensity * 0.12f  // max stretch factor for streaks
        // The margin keeps stars whose glow or streak can still reach the screen.
        val cullDp = 50.dp.toPx()

        // Render ALL 300 particles
        for (i in 0 until 300) {
            // Convert progress to distance: near 0 = huge (close), near 1 = dot (far)
            val rawDist = 1f - starField.progress[i]
            val dist = rawDist.coerceAtLeast(0.01f)
            // Progress becomes distance as 1 − progress, so progress 0.97 gives distance 0.03 and
            // is skipped. Negative progress down to −0.5 gives distances up to 1.5.
            if (dist !in 0.05f..1.5f) continue

            // Inverse perspective: x / dist → large values near 0, small near edges
            val inv = 1f / dist
            // Parallax is weighted by (1 − dist) clamped to 0..1, so it fades out toward the far
            // plane and is zero from distance 1 on. Example: dist 0.5, inv 2 puts the star at
            // twice its normalized offset from center.
            val px = cx + starField.x[i] * w * 0.5f * inv + starField.depth[i] * parallaxX * 50.0f * (1f - dist.coerceIn(0f, 1f))
            val py = cy + starField.y[i] * h * 0.5f * inv + starField.depth[i] * parallaxY * 50.0f * (1f - dist.coerceIn(0f, 1f))

            // Cull particles far outside screen edges
            if (px < -cullDp || px > w + cullDp || py < -cullDp || py > h + cullDp) continue

            // Scale: closer = bigger
            val sz = starField.size[i] * density * (inv * 0.45f)

            // ── Fade in / fade out ──
            // Fade beyond the far limit
            val edgeFade = if (dist > 1.3f) ((1.5f - dist) / 0.2f).coerceIn(0f, 1f) else 1f
            // Fade as the particle gets very close
            val fadeIn = if (dist < 0.15f) (dist / 0.15f).coerceIn(0f, 1f) else 1f
            // Fade in from far away, fade out as the particle approaches
            val fadeOut = when {
                // fadeOut reaches 0 at distance 1.0. Example: dist 0.8 gives 0.5, dist 0.2 gives
                // about 0.67.
                dist > 0.6f -> ((1.0f - dist) / 0.4f).coerceIn(0f, 1f)
                dist < 0.3f -> (dist / 0.3f).coerceIn(0f, 1f)
                else -> 1f
            }
            // Twinkle: gentle alpha oscillation for a living feel
            val twinkleAlpha = if (dist > 0.5f) 0.7f + sin(starField.twinkle[i].toDouble()).toFloat() * 0.3f else 1f
            val finalAlpha = (starField.baseAlpha[i] * fadeOut * edgeFade * fadeIn * twinkleAlpha).coerceIn(0f, 1f)

            // The tint index must stay within 0..2, because both palettes hold exactly three
            // colors and any other value throws.
            val starColor = colorPalette[starField.tint[i]]
            val head = Offset(px, py)

            // Streak when warp speed is high and particle is close enough
            if (streakLen > 0f && dist < 0.8f) {
                // The tail is projected at a greater distance, so it lands nearer the center and
                // the streak points outward. Example: warpSpeed 5.3 gives streakLen 0.12, and at
                // dist 0.3 the head uses inv 3.33 while the tail uses 2.38.
                val tailInv = 1f / (dist + streakLen)
                val tx = cx + starField.x[i] * w * 0.5f * tailInv + starField.depth[i] * parallaxX * 50.0f * (1f - dist.coerceIn(0f, 1f))
                val ty = cy + starField.y[i] * h * 0.5f * tailInv + starField.depth[i] * parallaxY * 50.0f * (1f - dist.coerceIn(0f, 1f))
                drawLine(
                    color = starColor,
                    start = Offset(tx, ty),
                    end = head,
                    strokeWidth = sz * 1.4f,
                    cap = StrokeCap.Round,
                    alpha = finalAlpha * 0.8f
                )
            } else {
                // Normal star dot with a subtle glow
                drawCircle(
                    color = starColor,
                    radius = sz * 1.8f,
                    center = head,
                    alpha = finalAlpha * 0.2f
                )
            }
            // The core dot is drawn in both branches, on top of the streak or glow.
            drawCircle(
                color = starColor,
                radius = sz * 1.1f,
                center = head,
                alpha = finalAlpha
            )
        }

        // ── Falling meteor easter egg ──
        // Two-layer brush: soft wide glow beneath, bright core on top
        meteor.value?.let { m ->
            val progress = meteorProgress.value
            val angleRad = m.angle * (kotlin.math.PI.toFloat() / 180f)
            val px = parallaxX * m.depth * 40.0f
            val py = parallaxY * m.depth * 40.0f
            // Two widths of travel moves the head off screen. With a 30–50° angle, dx is at least
            // cos 50° ≈ 0.64, so the head moves at least 1.28 widths horizontally.
            val travel = w * 2f * progress
            val dx = cos(angleRad)
            val dy = sin(angleRad)
            val tailLen = m.length * density
            val hx = m.startX * w + travel * dx + px
            val hy = m.startY * h + travel * dy + py
            // The tail trails behind the head along the direction of travel.
            val tx = hx - dx * tailLen
            val ty = hy - dy * tailLen
            val headPos = Offset(hx, hy)
            val tailPos = Offset(tx, ty)
            // The inner core is this wide, and the glow is four times wider.
            val meteorHalf = m.thickness * density

            // Outer soft glow
            drawLine(
                brush = Brush.linearGradient(
                    0f to primaryColor.copy(alpha = 0.3f),
                    0.6f to primaryColor.copy(alpha = 0.15f),
                    1f to Color.Transparent,
                    start = headPos,
                    end = tailPos
                ),
                start = headPos, end = tailPos,
                strokeWidth = meteorHalf * 4f, cap = StrokeCap.Round
            )
            // Bright inner core
            drawLine(
                brush = Brush.linearGradient(
                    0f to primaryColor.copy(alpha = 0.95f),
                    0.5f to primaryColor.copy(alpha = 0.6f),
                    1f to Color.Transparent,
                    start = headPos,
                    end = tailPos
                ),
                start = headPos, end = tailPos,
                strokeWidth = meteorHalf, cap = StrokeCap.Round
            )
        }

        // Completion pulse: gentle screen flash (alpha driven by rememberCompletionPulse)
        if (pulseOverlay > 0f) {
            // Drawn last so the flash covers the stars and the meteor.
            drawRect(
                color = Color.White.copy(alpha = pulseOverlay),
                size = size
            )
        }
    }
}
