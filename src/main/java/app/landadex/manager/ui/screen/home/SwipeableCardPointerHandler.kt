/*
 * Converts horizontal drags into a card offset clamped to plus or minus actionThresholdPx. On
 * release, it fires the left or right callback with its haptic when the offset reached the
 * threshold, then animates back to zero. Every offset change runs in a coroutine launched on the
 * given scope, all sharing offsetX.
 */
package app.landadex.manager.ui.screen.home

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SwipeableCardPointerHandler(
    private val scope: CoroutineScope,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val actionThresholdPx: Float,
    private val view: View,
    private val leftHaptic: Int,
    private val onLeftSwipe: () -> Unit,
    private val rightHaptic: Int,
    private val onRightSwipe: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectHorizontalDragGestures(
            onDragEnd = {
                // Fire the swipe action once the card was dragged past the threshold, then snap back
                scope.launch {
                    when {
                        // Because dragging clamps at the threshold, reaching it exactly counts as
                        // a swipe; a partial drag fires nothing.
                        offsetX.value <= -actionThresholdPx -> {
                            view.performHapticFeedback(leftHaptic)
                            onLeftSwipe()
                        }
                        offsetX.value >= actionThresholdPx -> {
                            view.performHapticFeedback(rightHaptic)
                            onRightSwipe()
                        }
                    }
                    // Runs whether or not a callback fired, so the card returns to rest after
                    // every release.
                    offsetX.animateTo(0f)
                }
            },
            onDragCancel = {
                scope.launch {
                    // A cancelled drag only resets the offset and never triggers an action.
                    offsetX.animateTo(0f)
                }
            },
            onHorizontalDrag = { change, dragAmount ->
                change.consume()
                scope.launch {
                    // Adds the delta to the current value, then clamps it; for example, threshold
                    // 100, offset 80 and delta 50 give 100.
                    offsetX.snapTo(
                        (offsetX.value + dragAmount).coerceIn(-actionThresholdPx, actionThresholdPx)
                    )
                }
            }
        )
    }
}
