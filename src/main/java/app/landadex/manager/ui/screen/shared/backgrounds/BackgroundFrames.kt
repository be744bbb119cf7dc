package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** How long after the frame loop starts its target speed is boosted. */
private const val BOOST_MILLIS = 1_200L

/**
 * Runs [frameLoop] for as long as the caller stays composed.
 */
@Composable
internal fun AnimationFrameEffect(frameLoop: suspend CoroutineScope.() -> Unit) {
    LaunchedEffect(Unit) { runAnimationFrameLoop(frameLoop) }
}

/**
 * Steps a background on the frame clock while [speed] is non-zero.
 *
 * [onStep] receives the time to advance (ms, already scaled by the eased speed) and the eased
 * speed itself, about every 16 ms. The speed eases towards [speed] at [rampPerSecond]; for the
 * first moments after the loop (re)starts the target is raised by [boost].
 */
@Composable
internal fun BackgroundStepEffect(
    speed: Float,
    rampPerSecond: Float = 5f,
    boost: Float = 1f,
    onStep: (step: Float, speed: Float) -> Unit,
) {
    val currentOnStep = rememberUpdatedState(onStep)
    val targetSpeed = remember { mutableFloatStateOf(speed) }
    SideEffect { targetSpeed.floatValue = speed }
    val running = isNonZeroSpeed(speed)

    LaunchedEffect(running, rampPerSecond, boost) {
        // A stopped background requests no frames at all.
        if (!running) return@LaunchedEffect
        val startMs = withFrameNanos(FrameNanosToMillis())
        val toMillis = FrameNanosToMillis()
        val lastFrameMs = Ref.LongRef().apply { element = startMs }
        // The speed starts from rest and eases up to the target.
        val currentSpeed = Ref.FloatRef()
        val elapsedMs = Ref.FloatRef()
        val pendingMs = Ref.FloatRef()
        runAnimationFrameLoop {
            while (true) {
                withFrameNanos { frameTimeNanos ->
                    val boosting = toMillis(frameTimeNanos) - startMs < BOOST_MILLIS
                    onFrame(
                        frameTimeNanos, lastFrameMs, currentSpeed, rampPerSecond, elapsedMs,
                        pendingMs, targetSpeed, if (boosting) boost else 1f, currentOnStep,
                    )
                }
            }
        }
    }
}

/** The speed the frame loop eases towards: the target, raised by [boost]. */
internal fun boostedTarget(targetSpeed: MutableFloatState, boost: Float): Float =
    targetSpeed.floatValue * boost

/**
 * The background's animation time in ms, advancing at [speed] (eased); 0 stops it.
 * [onTime] sees each new time as it is reached.
 */
@Composable
internal fun rememberAnimatedTime(speed: Float, onTime: ((Float) -> Unit)? = null): State<Float> {
    val time = remember { mutableFloatStateOf(0f) }
    BackgroundStepEffect(speed) { step, _ ->
        time.floatValue += step
        onTime?.invoke(time.floatValue)
    }
    return time
}
