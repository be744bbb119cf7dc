/*
 * Keeps the drag animatable on the desired drag position. snapshotFlow emits each new value of
 * dragDesiredTopLeft, nulls are dropped, and collectLatest cancels a pending snap when a newer
 * offset arrives. The function suspends until its coroutine is cancelled.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset

import app.pelbetix.manager.ui.model.PatchSelectionActionKey

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

suspend fun followDragTarget(
    dragDesiredTopLeft: MutableState<Offset?>,
    dragAnimatable: Animatable<Offset, AnimationVector2D>,
    draggingKey: MutableState<PatchSelectionActionKey?>,
    isReturningToStart: MutableState<Boolean>,
) {
    snapshotFlow { dragDesiredTopLeft.value }
        .filterNotNull()
        .collectLatest { value ->
            snapDragOffset(dragAnimatable, draggingKey, isReturningToStart, value)
        }
}
