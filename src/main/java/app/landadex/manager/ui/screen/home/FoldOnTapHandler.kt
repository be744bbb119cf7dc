/*
 * Turns each tap on the element this handler is attached to into a request to unfold the stack.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

private class FoldOnTapHandler(
    private val scope: CoroutineScope,
    private val fold: AnchoredDraggableState<StackFold>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // detectTapGestures keeps handling taps until the pointer input scope is cancelled; every
        // tap passes scope and fold to foldTo with Unfolded as the target, even when the stack is
        // already unfolded.
        detectTapGestures(
            onTap = {
                scope.foldTo(fold, StackFold.Unfolded)
            },
        )
    }
}
