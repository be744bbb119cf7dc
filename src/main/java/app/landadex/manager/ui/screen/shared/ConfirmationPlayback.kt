package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.milliseconds

/**
 * Drives one full expand -> scroll -> collapse pass of a confirmation pill.
 *
 * Calling [play] while a playback is underway cancels it and starts over with
 * the new message. Calling [dismiss] aborts the current playback and collapses
 * the pill early.
 *
 * @property overflowPx Width in pixels by which the message text overflows
 * the pill; set by the caller once the text has been measured and read by
 * [play] to decide how far and how long to scroll.
 *
 * @property emphasis Reader for the current [expansion] progress (`0f..1f`).
 */
class ConfirmationPlayback(private val scope: CoroutineScope) {
    val expansion = Animatable(0f)
    val scroll = Animatable(0f)

    private var job: Job? = null

    var message: String? by mutableStateOf(null)
        private set

    var overflowPx by mutableIntStateOf(0)

    val emphasis: () -> Float = { expansion.value }

    /**
     * Cancels any running playback, expands the pill to show [message],
     * scrolls any overflowing text at [scrollVelocityPx] pixels per second
     * once it reaches full width, then collapses back.
     */
    fun play(message: String, scrollVelocityPx: Float) {
        // Cancelling the old job also stops its pending delays and collapse. Otherwise an earlier
        // run could collapse the pill in the middle of the new message.
        job?.cancel()
        job = scope.launch {
            // The message is set before expanding, so the text can be measured and overflowPx
            // updated while the pill grows.
            this@ConfirmationPlayback.message = message
            // A cancelled run may have left the text part-way scrolled, so the scroll restarts
            // from the start.
            scroll.snapTo(0f)
            expansion.animateTo(1f, ConfirmationExpandSpec)
            delay(700.milliseconds)
            // overflowPx is read only after the expansion and the pause, not at launch, so the
            // caller's measurement of the new message is the one used.
            val overflow = overflowPx
            if (overflow > 0) {
                // For example, 300 px of overflow at 150 px per second gives 2000 ms. The scroll
                // speed stays the same whatever the overflow.
                val scrollDurationMs =
                    ((overflow / scrollVelocityPx) * 1000f).roundToInt()
                scroll.animateTo(
                    1f,
                    tween(durationMillis = scrollDurationMs, easing = LinearEasing),
                )
            }
            delay(1100.milliseconds)
            collapse()
        }
    }

    /**
     * Aborts any playback already underway and collapses immediately. Safe to
     * call while nothing is shown (no-op).
     */
    fun dismiss() {
        // message stays non-null until a collapse finishes, so dismissing during a collapse
        // restarts it.
        if (message == null) return // already fully collapsed
        job?.cancel()
        job = scope.launch { collapse() }
    }

    private suspend fun collapse() {
        expansion.animateTo(0f, ConfirmationCollapseSpec)
        // The message is cleared only after the pill has shrunk, so the text stays visible while
        // it closes.
        message = null
        scroll.snapTo(0f)
    }
}

/** How the pill opens. */
private val ConfirmationExpandSpec = tween<Float>(durationMillis = 250)

/** How the pill closes, a little quicker than it opened. */
private val ConfirmationCollapseSpec = tween<Float>(durationMillis = 200)
