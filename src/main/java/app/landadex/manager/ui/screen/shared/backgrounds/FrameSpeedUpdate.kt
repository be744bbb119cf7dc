package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref

/**
 * Advances the frame loop once for a frame at [frameTimeNanos].
 *
 * Derives elapsed millis since the last frame (clamped to 0..64), eases the
 * current animation speed towards the (optionally boosted) target, and once at
 * least 16 ms have accumulated reports the pending time + speed.
 */
internal fun onFrame(
    frameTimeNanos: Long,
    lastFrameMs: Ref.LongRef,
    currentSpeed: Ref.FloatRef,
    rampPerSecond: Float,
    elapsedMs: Ref.FloatRef,
    pendingMs: Ref.FloatRef,
    targetSpeed: MutableFloatState,
    boost: Float,
    currentOnStep: State<(Float, Float) -> Unit>
) {
    val frameMs = frameTimeNanos / 1_000_000L

    // The clamp limits each frame's effect to 64 ms, so a backwards clock or a 500 ms stall cannot
    // jump the speed or distance.
    val deltaMs = (frameMs - lastFrameMs.element).coerceIn(0L, 64L).toFloat()

    lastFrameMs.element = frameMs

    val nextSpeed = boostedTarget(
        targetSpeed,
        boost
    )

    // Closes the fraction deltaMs/1000 × rampPerSecond of the gap: a 16 ms frame at 5/s closes 8%.
    currentSpeed.element += (nextSpeed - currentSpeed.element) * (deltaMs / 1000f) * rampPerSecond

    elapsedMs.element += deltaMs

    pendingMs.element += deltaMs * currentSpeed.element

    if (elapsedMs.element >= 16f) {
        val step = pendingMs.element
        val speedSnapshot = currentSpeed.element

        currentOnStep.value(step, speedSnapshot)
        // Subtracting 16 instead of zeroing keeps the leftover time, so steps stay on a 16 ms
        // cadence.
        elapsedMs.element -= 16f
        pendingMs.element = 0f
    }
}
