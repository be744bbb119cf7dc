package app.landadex.manager.ui.screen.games

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import kotlin.math.abs

/** The longest time step a frame advances a game by, so a stalled frame doesn't jump it. */
private const val MAX_FRAME_SECONDS = 0.05f

/**
 * Calls [advance] with the seconds since the previous frame, every frame while composed. The
 * game's state decides whether it moves (it doesn't while paused, over or not started).
 */
@Composable
internal fun GameFrames(state: MiniGameStateBase, advance: (Float) -> Unit) {
    val current by rememberUpdatedState(advance)
    LaunchedEffect(state) {
        var last = 0L
        while (true) {
            withFrameNanos { now ->
                if (last != 0L) current(((now - last) / 1_000_000_000f).coerceAtMost(MAX_FRAME_SECONDS))
                last = now
            }
        }
    }
}

/**
 * Reports a swipe across this element as the [Direction] it mostly went in, once the finger
 * lifts; strokes shorter than [minDistance] pixels are ignored.
 */
internal fun Modifier.swipes(key: Any?, minDistance: Float = 48f, onSwipe: (Direction) -> Unit): Modifier =
    pointerInput(key) {
        var total = Offset.Zero
        detectDragGestures(
            onDragStart = { total = Offset.Zero },
            onDragEnd = {
                val (x, y) = total
                if (maxOf(abs(x), abs(y)) >= minDistance) {
                    onSwipe(
                        if (abs(x) > abs(y)) {
                            if (x > 0) Direction.RIGHT else Direction.LEFT
                        } else {
                            if (y > 0) Direction.DOWN else Direction.UP
                        }
                    )
                }
            },
        ) { change, amount ->
            change.consume()
            total += amount
        }
    }
