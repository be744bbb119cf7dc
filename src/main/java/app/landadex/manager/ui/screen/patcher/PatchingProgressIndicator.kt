/*
 * Draws patching progress on a Compose Canvas as either a straight bar or a circular ring, with
 * the filled part drawn as a moving sine wave while progress is in a middle range. Both
 * composables call rememberProgressWave, which turns the progress lambda into a State holding a
 * clamped fraction, a wave height factor and a phase. drawBar and drawRing read that triple when
 * drawing, reuse one remembered Path, and paint a track after a gap and then the accent-coloured
 * progress. progressSemantics reports the same progress to accessibility services in whole-percent
 * steps.
 */
package app.landadex.manager.ui.screen.patcher

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import app.landadex.manager.ui.screen.shared.LocalAccent
import app.landadex.manager.ui.screen.shared.rememberAccessibilityEnabled
import app.landadex.manager.ui.screen.shared.rememberProgressColor
import app.landadex.manager.util.isSlowPatchingDevice

import kotlinx.coroutines.delay

import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.time.Duration.Companion.milliseconds

@Composable
fun PatchingProgressBar(
    progress: () -> Float,
    modifier: Modifier = Modifier,
    trackColor: Color = MaterialTheme.colorScheme.surfaceContainerHighest,
) {
    val state = rememberProgressWave(progress)
    val accent = rememberProgressColor(LocalAccent.current)
    val path = remember { Path() }
    Canvas(
        modifier
            .progressSemantics(progress)
            .height(BarHeight)
    ) {
        // The state is read inside the draw lambda, so each new phase causes a redraw without
        // recomposing the Canvas.
        val (value, heightFactor, waveOffset) = state.value
        val mirror = if (layoutDirection == LayoutDirection.Rtl) -1f else 1f
        // Scaling x by -1 around the canvas centre makes the bar fill from the right in
        // right-to-left layouts.
        withTransform({ scale(mirror, 1f) }) {
            drawBar(path, value, heightFactor, waveOffset, accent, trackColor)
        }
    }
}

@Composable
fun PatchingProgressRing(
    progress: () -> Float,
    modifier: Modifier = Modifier,
    trackColor: Color = MaterialTheme.colorScheme.surfaceContainerHighest,
) {
    val state = rememberProgressWave(progress)
    val accent = rememberProgressColor(LocalAccent.current)
    val path = remember { Path() }
    Canvas(modifier.progressSemantics(progress)) {
        val (value, heightFactor, waveOffset) = state.value
        // Rotating by -90 degrees moves angle 0 from three o'clock to twelve o'clock, so the arcs
        // grow clockwise from the top.
        withTransform({ rotate(-90f) }) {
            drawRing(path, value, heightFactor, waveOffset, accent, trackColor)
        }
    }
}

private val BarHeight = 16.dp
private val BarStrokeWidth = 6.dp
private val BarWaveHeight = 5.dp
private val BarWavelength = 40.dp

private val RingStrokeWidth = 10.dp
private val RingWaveHeight = 3.5.dp
private val RingWavelength = 40.dp

private val TrackGap = 4.dp

private val WAVE_FRAME_WAIT = 28.milliseconds
/**
 * The wave appears only between 10% and 95% progress. Outside that range its height animates down
 * to zero, so the indicator is flat at the start and near completion.
 */
private val WavyProgress = 0.1f..0.95f

@Composable
private fun rememberProgressWave(progress: () -> Float): State<ProgressWave> {
    val progressState = rememberUpdatedState(progress)

    // Slow devices and reduced motion get a flat, non-animated indicator
    val reduceMotion = if (isSlowPatchingDevice()) true else rememberAccessibilityEnabled()
    if (reduceMotion) return remember {
        derivedStateOf {
            val fraction = progressState.value().coerceIn(0f, 1f)
            ProgressWave(fraction, 0f, 0f)
        }
    }

    // derivedStateOf changes only when progress crosses into or out of WavyProgress, so the 500 ms
    // amplitude animation restarts only at those boundaries.
    val wavy = remember { derivedStateOf { progressState.value() in WavyProgress } }
    val amplitude = animateFloatAsState(
        targetValue = if (wavy.value) 1f else 0f,
        animationSpec = tween(500),
        label = "progressWaveHeight"
    )

    val state = remember {
        mutableStateOf(ProgressWave(progressState.value().coerceIn(0f, 1f), amplitude.value, 0f))
    }

    LaunchedEffect(Unit) {
        while (true) {
            // The phase is the frame time modulo one second, as a fraction. For example,
            // 2_250_000_000 ns gives 0.25, so the wave moves one wavelength per second. The phase
            // is held at 0 while the wave is flat.
            withFrameNanos { time ->
                state.value = ProgressWave(
                    progressState.value().coerceIn(0f, 1f),
                    amplitude.value,
                    if (amplitude.value != 0f) (time % 1_000_000_000L) / 1_000_000_000f else 0f,
                )
            }
            // Waiting after each frame keeps updates to at most one frame per 28 ms wait, rather
            // than one every frame.
            delay(WAVE_FRAME_WAIT)
        }
    }

    return state
}

@Composable
private fun Modifier.progressSemantics(progress: () -> Float): Modifier {
    val progressState = rememberUpdatedState(progress)
    // Truncating to an integer means 0.456 is reported as 45, then as 0.45. The semantics change
    // only when the whole percentage changes.
    val percentage = remember {
        derivedStateOf { (progressState.value().coerceIn(0f, 1f) * 100f).toInt() }
    }

    return this.semantics(mergeDescendants = true) {
        val value = percentage.value
        progressBarRangeInfo = ProgressBarRangeInfo(value / 100f, 0f..1f)
    }
}

private fun DrawScope.drawBar(
    path: Path,
    progress: Float,
    waveAmplitude: Float,
    phase: Float,
    color: Color,
    trackColor: Color,
) {
    val strokeWidth = BarStrokeWidth.toPx()
    val centerY = size.height / 2f
    val trackStart = strokeWidth / 2f
    val trackEnd = size.width - trackStart
    // Stops here when the canvas is too narrow to fit even one round-capped stroke.
    if (trackEnd <= trackStart) return

    val end = (size.width * progress).coerceIn(trackStart, trackEnd)
    // The track starts one stroke width plus TrackGap after the progress end, which leaves room
    // for the two half-width round caps and a visible gap. At density 1 with width 200 and
    // progress 0.5: end is 100 and the track starts at 110.
    val trackStartX = if (progress > 0f) end + strokeWidth + TrackGap.toPx() else trackStart
    if (trackStartX < trackEnd) {
        drawLine(
            color = trackColor,
            start = Offset(trackStartX, centerY),
            end = Offset(trackEnd, centerY),
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round,
        )
    }

    if (progress <= 0f) return
    // Draws a flat line. The 1px minimum length keeps a round-capped dot visible at very small
    // progress.
    if (waveAmplitude <= 0f || end <= trackStart) {
        drawLine(
            color = color,
            start = Offset(trackStart, centerY),
            end = Offset(max(end, trackStart + 1f), centerY),
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round,
        )
        return
    }

    val amplitude = BarWaveHeight.toPx() * waveAmplitude
    val wavelength = BarWavelength.toPx()
    // Samples the sine 20 times per wavelength. This is enough for a smooth polyline.
    val sampleStep = wavelength / 20f

    // The phase is measured in whole wavelengths, so a phase of 0 to 1 shifts the wave by up to
    // one full period.
    fun y(x: Float) = centerY + amplitude * sin((x / wavelength + phase) * TAU)

    path.rewind()
    path.moveTo(trackStart, y(trackStart))
    var x = trackStart + sampleStep
    while (x < end) {
        path.lineTo(x, y(x))
        x += sampleStep
    }
    // Ends the path exactly at end, because the sampling loop stops one step short of it.
    path.lineTo(end, y(end))
    drawPath(path, color, style = Stroke(width = strokeWidth, cap = StrokeCap.Round))
}

private fun DrawScope.drawRing(
    path: Path,
    progress: Float,
    waveAmplitude: Float,
    phase: Float,
    color: Color,
    trackColor: Color,
) {
    val strokeWidth = RingStrokeWidth.toPx()
    val baseRadius = (size.minDimension - strokeWidth) / 2f
    val waveHeight = RingWaveHeight.toPx()
    // Shrinking the radius by the wave height keeps wave crests inside the canvas.
    val radius = baseRadius - waveHeight
    if (radius <= 0f) return

    val stroke = Stroke(width = strokeWidth, cap = StrokeCap.Round)
    val topLeft = Offset(center.x - radius, center.y - radius)
    val size = Size(radius * 2f, radius * 2f)
    val sweep = (progress * 360f).coerceIn(0f, 360f)
    // Arc length divided by radius gives radians, and multiplying by 360 / TAU converts to
    // degrees. With radius 100, stroke 10 and gap 4, this is about 8 degrees.
    val gapAngle = if (progress > 0f) ((strokeWidth + TrackGap.toPx()) / radius * 360f) / TAU else 0f
    val trackStartAngle = sweep + gapAngle
    // The gap is subtracted twice because the track must also stop short of the progress start at
    // angle 0.
    val trackSweep = 360f - sweep - (gapAngle * 2f)

    if (trackSweep > 0f) {
        drawArc(
            color = trackColor,
            startAngle = trackStartAngle,
            sweepAngle = trackSweep,
            useCenter = false,
            topLeft = topLeft,
            size = size,
            style = stroke,
        )
    }

    if (progress <= 0f) return
    if (waveAmplitude <= 0f) {
        drawArc(
            color = color,
            startAngle = 0f,
            sweepAngle = sweep,
            useCenter = false,
            topLeft = topLeft,
            size = size,
            style = stroke,
        )
        return
    }

    val amplitude = waveHeight * waveAmplitude
    // Rounding gives a whole number of waves around the full circle, so the wave meets itself
    // cleanly at 0 and 360 degrees. For example, radius 100 and wavelength 40 give 628 / 40 =
    // 15.7, which rounds to 16.
    val frequency =
        (TAU * radius / RingWavelength.toPx())
            .roundToInt()
            .coerceAtLeast(1)

    fun addPoint(degrees: Float) {
        val angle = degrees / 360f * TAU
        val wave = sin(frequency * angle + phase * TAU)
        val pointRadius = radius + amplitude * wave
        val x = center.x + pointRadius * cos(angle)
        val y = center.y + pointRadius * sin(angle)
        // Only the first sample at 0 degrees starts the subpath. Every later sample extends it.
        if (degrees == 0f) {
            path.moveTo(x, y)
        } else {
            path.lineTo(x, y)
        }
    }

    path.rewind()
    var degrees = 0f
    // Samples every 2 degrees, then adds the exact sweep angle so the arc ends precisely at the
    // progress point.
    while (degrees < sweep) {
        addPoint(degrees)
        degrees += 2f
    }
    addPoint(sweep)
    drawPath(path, color, style = stroke)
}

/**
 * This is 2π as a Float, used to convert between turns, degrees and radians.
 */
private const val TAU = 6.2831855f
