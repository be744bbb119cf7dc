/*
 * Draws a starfield whose stars fly outward from the screen centre, plus an occasional meteor, and
 * shifts both by device rotation read from the gyroscope. A frame-clock loop writes the seconds
 * elapsed into state. The Canvas reads that state, so it redraws on every frame, and each of the
 * 300 pooled stars works out its depth phase from that time, its speed and its offset. A sensor
 * listener feeds smoothed tilt into two Animatables that offset the stars and the meteor. A
 * separate coroutine creates a meteor now and then, animates its progress from 0 to 1, then clears
 * it.
 */
package app.pelbetix.manager.ui.component.landadex.shared.backgrounds

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.withInfiniteAnimationFrameNanos
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.delay
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

@Composable
fun SpaceBackground(
    modifier: Modifier
) {
    val isDark = MaterialTheme.colorScheme.background.isDarkBackground()
    val starColor = if (isDark) Color.White else Color(0xFF1A2530)

    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These tilt offsets are written only by SpaceBackgroundSensorListener and read while drawing,
    // so they stay at 0 when the device has no gyroscope.
    val smoothTiltX = remember { Animatable(0f) }
    val smoothTiltY = remember { Animatable(0f) }
    val initialX = remember { mutableFloatStateOf(0f) }
    val initialY = remember { mutableFloatStateOf(0f) }
    // The listener sets this on its first event, when it stores that reading in initialX and
    // initialY as the zero point for later tilt.
    val calibrated = remember { mutableStateOf(false) }

    // Starfield setup with a manual pool of 300 stars
    val stars = remember(isDark) {
        // Keyed on isDark, so a theme change rebuilds the pool with new random positions; each
        // star keeps its x and y and reuses them on every cycle of its phase.
        SnapshotStateList<StarData>().apply {
            val poolSize = 300
            addAll(List(poolSize) { index ->
                val phase = index / poolSize.toFloat()

                // Golden-angle spiral distribution so stars are scattered from the very first frame.
                val radius = sqrt(Random.nextFloat()) * 1.5f
                // Each index turns 137.5 degrees further, and the sqrt of a uniform value spreads
                // radii evenly by area within radius 1.5, where 1 maps to half the canvas width or
                // height after the 0.5 parallax factor.
                val angle = (index * 137.5f % 360.0f) * (PI.toFloat() / 180f)

                // With time in seconds, a star with speed 0.5 repeats its flight every 2 seconds
                // and one with speed 1.5 about every 0.67 seconds; initialOffset staggers the
                // stars so they do not move in step.
                StarData(
                    x = cos(angle) * radius,
                    y = sin(angle) * radius,
                    size = Random.nextFloat() * 3.5f + 2f,
                    baseAlpha = Random.nextFloat() * 0.4f + 0.6f,
                    speed = 1.0f * phase + 0.5f,
                    initialOffset = phase,
                    depth = Random.nextFloat(),
                    groupIndex = -1
                )
            })
        }
    }
    
    val time = remember { mutableFloatStateOf(0f) }
    LaunchedEffect(Unit) {
        // The first frame's timestamp becomes the zero point, so time starts near 0.
        val startTime = withInfiniteAnimationFrameNanos { it }
        while(true) {
            // frameTime is in nanoseconds, so this turns it into seconds since the first frame.
            withInfiniteAnimationFrameNanos { frameTime ->
                time.floatValue = (frameTime - startTime) / 1_000_000_000f
            }
        }
    }

    // Meteor state
    val meteor = remember { mutableStateOf<MeteorState?>(null) }
    val meteorProgress = remember { Animatable(0f) }

    DisposableEffect(Unit) {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)

        // With no gyroscope nothing is registered, and the empty onDispose still gives
        // DisposableEffect the disposal result it requires.
        if (sensor != null) {
            val listener = SpaceBackgroundSensorListener(
                scope,
                calibrated,
                initialX,
                initialY,
                smoothTiltX,
                smoothTiltY
            )

            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME)
            // Unregisters when this leaves composition, so the listener does not outlive the
            // effect that created it.
            onDispose { sensorManager.unregisterListener(listener) }
        } else {
            onDispose {}
        }
    }

    // Meteor scheduler
    LaunchedEffect(Unit) {
        while (true) {
            // The upper bound of nextLong is exclusive, so the next meteor appears 40 to just
            // under 60 seconds after the previous one ends.
            delay(Random.nextLong(40_000L, 60_000L))
            meteor.value = MeteorState(
                startX = Random.nextFloat(),
                startY = Random.nextFloat() * 0.3f,
                angle = 130f + Random.nextFloat() * 20f, // 130 to 150 degrees
                length = 200f + Random.nextFloat() * 150f,
                depth = Random.nextFloat() * 0.6f + 0.4f
            )
            // Reset to 0 because the previous flight left progress at 1; animateTo suspends for
            // the 1200 ms flight, and clearing meteor afterwards stops it from being drawn.
            meteorProgress.snapTo(0f)
            meteorProgress.animateTo(1f, tween(1200, easing = LinearOutSlowInEasing))
            meteor.value = null
        }
    }

    // The draw block reads time, both tilt Animatables and the meteor state, so any change to them
    // redraws the canvas.
    Canvas(modifier = modifier.fillMaxSize()) {
        val w = size.width
        val h = size.height
        val cw = w / 2f
        val ch = h / 2f
        val parallaxIntensity = 0.5f
        val layerDepth = 150f

        val tiltX = smoothTiltX.value
        val tiltY = smoothTiltY.value

        // Phase counts down from 1 toward 0 across a star's cycle, and scale = 1/phase pushes the
        // star outward from the centre; for example, phase 0.5 gives scale 2 and phase 0.1 gives
        // 10.
        stars.forEach { star ->
            val phase = 1f - ((time.floatValue * star.speed + star.initialOffset) % 1f)
            
            // Skip stars outside the visible phase range
            if (phase < 0.05f || phase > 1.2f) return@forEach
            
            val scale = 1f / phase.coerceAtLeast(0.1f)
            
            val ox = star.x * w * parallaxIntensity
            val oy = star.y * h * parallaxIntensity
            // Deeper stars (depth near 1) shift by up to 150 px per unit of tilt, and the shift is
            // 0 while phase is 1.
            val maxOffset = star.depth * layerDepth
            
            val currentOffset = maxOffset * (1f - phase.coerceIn(0f, 1f))
            // For example, star.x 0.4 on a 1000 px wide canvas gives ox 200, so at phase 0.5 the
            // star sits at 500 + 400 = 900 before tilt; with depth 0.8 the tilt multiplier is 120
            // × 0.5 = 60 px.
            val x = cw + ox * scale + tiltX * currentOffset
            val y = ch + oy * scale + tiltY * currentOffset
            
            // Stars more than layerDepth pixels beyond any edge are culled.
            if (x < -layerDepth || x > w + layerDepth || y < -layerDepth || y > h + layerDepth) return@forEach
            
            val baseSize = star.size * (scale * 0.65f)
            
            val fadeOut = if (phase > 1.0f) ((1.2f - phase) / 0.2f).coerceIn(0f, 1f) else 1f
            val fadeIn = if (phase < 0.15f) (phase / 0.15f).coerceIn(0f, 1f) else 1f
            // Brightness rises from 0 at phase 1 to full by 0.6, then falls back toward 0 as phase
            // nears 0; fadeIn dims it further below 0.15, so at phase 0.1 the factor is
            // (0.1/0.3)·(0.1/0.15) ≈ 0.22.
            val twinkle = when {
                phase > 0.6f -> ((1f - phase) / 0.4f).coerceIn(0f, 1f)
                phase < 0.3f -> (phase / 0.3f).coerceIn(0f, 1f)
                else -> 1f
            }
            
            val alpha = (star.baseAlpha * twinkle * fadeOut * fadeIn).coerceIn(0f, 1f)
            
            // A faint halo at 20% alpha and 1.8 times the base size is drawn first, so the core
            // circle sits on top of it.
            drawCircle(
                color = starColor,
                radius = baseSize * 1.8f,
                center = Offset(x, y),
                alpha = alpha * 0.2f
            )
            drawCircle(
                color = starColor,
                radius = baseSize * 1.1f,
                center = Offset(x, y),
                alpha = alpha
            )
        }

        // Draw meteor
        meteor.value?.let { m ->
            val p = meteorProgress.value
            val angleRad = m.angle * (PI.toFloat() / 180f)
            // Meteor depth 0.4 to 1.0 makes the tilt shift 48 to 120 px, and that shift is the
            // same for the whole flight.
            val ox = m.depth * 120f
            
            val startX = m.startX * w + tiltX * ox
            val startY = m.startY * h + tiltY * ox
            // The head travels up to twice the canvas width during the flight; angles of 130 to
            // 150 degrees, with y pointing down, give a negative cos and a positive sin, so the
            // meteor moves left and down.
            val distance = w * 2f * p
            
            val headX = startX + cos(angleRad) * distance
            val headY = startY + sin(angleRad) * distance
            // The tail sits length pixels behind the head along the same direction, and the
            // gradient fades from the head to a transparent tail.
            val tailX = headX - cos(angleRad) * m.length
            val tailY = headY - sin(angleRad) * m.length

            drawLine(
                brush = Brush.linearGradient(
                    0f to starColor.copy(alpha = 0.95f),
                    0.5f to starColor.copy(alpha = 0.6f),
                    1f to Color.Transparent,
                    start = Offset(headX, headY),
                    end = Offset(tailX, tailY)
                ),
                start = Offset(headX, headY),
                end = Offset(tailX, tailY),
                strokeWidth = 4f
            )
        }
    }
}
