package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlin.math.abs
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * Single-pointer drag on the scrollbar strip. Pointer positions are
 * normalized to [0, 1] via the strip's full height; [currentResolveSeek]
 * maps that to a [ScrollbarSeekTarget] which is dispatched through
 * [seekController] whenever it changes. On release the drag state is
 * cleared and a post-fling is queued behind the pending seek.
 */
internal suspend fun AwaitPointerEventScope.scrollbarDrag(
    seekController: ScrollbarSeekController,
    dragFraction: MutableFloatState,
    dragging: MutableState<Boolean>,
    currentResolveSeek: State<(Float) -> ScrollbarSeekTarget>,
    activeLabel: MutableState<String?>,
    nestedScroll: NestedScrollDispatcher,
    currentScrollOffset: State<() -> Int>,
    currentScrollTo: State<suspend (ScrollbarSeekTarget) -> Unit>,
    releasedFrom: MutableState<Float?>,
) {
    // Accepts a down that was already consumed, so the strip still reacts when another handler
    // claimed the touch.
    val down = awaitFirstDown(requireUnconsumed = false)
    // Guards against dividing by zero when the strip has no height.
    val height = size.height.toFloat().coerceAtLeast(1f)

    var active = false
    var lastDispatched: ScrollbarSeekTarget? = null

    while (true) {
        val event = awaitPointerEvent()
        // Ends the drag when the tracked pointer no longer appears in the event.
        val change = event.changes.firstOrNull { it.id == down.id } ?: break
        if (!change.pressed) break

        // A y of 150 on a 300 px strip gives 0.5; positions above or below the strip clamp to 0 or
        // 1.
        val fraction = (change.position.y / height).coerceIn(0f, 1f)

        if (!active) {
            // Ignore movement until it exceeds the touch slop.
            val delta = abs(change.position.y - down.position.y)
            if (delta < viewConfiguration.touchSlop) {
                continue
            }
            dragFraction.floatValue = fraction
            dragging.value = true
            active = true
        }

        dragFraction.floatValue = fraction

        val target = currentResolveSeek.value(fraction)
        activeLabel.value = target.label
        // Moves that resolve to the same target queue no extra seek.
        if (target != lastDispatched) {
            seekController.seek {
                scrollbarSeekAndDispatch(
                    target = target,
                    nestedScroll = nestedScroll,
                    currentScrollOffset = currentScrollOffset,
                    currentScrollTo = currentScrollTo,
                )
            }
            lastDispatched = target
        }
        // Consumed so parent gestures do not also act on this movement.
        change.consume()
    }

    // A press that never passed the slop changed no state, so there is nothing to clear or close.
    if (active) {
        // Remember where the thumb was released, then clear the drag state.
        releasedFrom.value = dragFraction.floatValue
        dragging.value = false
        activeLabel.value = null
        seekController.afterSeek {
            // Close the gesture's nested-scroll session after the pending seek.
            scrollbarPostFling(nestedScroll)
        }
    }
}
