/*
 * Runs one long-press-to-drag reorder gesture. It finds the item under the press in boundsMap,
 * waits for a long press, and then publishes the drag through shared states that dragAutoScroll
 * also reads and writes. Pointer positions are moved into boundsMap's coordinate space by adding
 * previewOriginState. Each move updates the last position, the desired top-left and the hover
 * target. On release or a lost pointer, control passes to SlotLookup.finishDrag, with the release
 * position or with null.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

import app.pelbetix.manager.ui.model.PatchSelectionActionKey
import app.pelbetix.manager.ui.viewmodel.AdvancedSettingsViewModel

import kotlinx.coroutines.CoroutineScope

internal suspend fun AwaitPointerEventScope.dragGestureHandler(
    boundsMap: SnapshotStateMap<PatchSelectionActionKey, Rect>,
    draggingKeyState: MutableState<PatchSelectionActionKey?>,
    previewOriginState: MutableState<Offset>,
    hoverTargetState: MutableState<PatchSelectionActionKey?>,
    isReturningToStartState: MutableState<Boolean>,
    dragPointerOffsetState: MutableState<Offset?>,
    dragStartRectState: MutableState<Rect?>,
    lastDragPositionState: MutableState<Offset?>,
    dragDesiredTopLeftState: MutableState<Offset?>,
    viewModel: AdvancedSettingsViewModel,
    workingOrder: SnapshotStateList<PatchSelectionActionKey>,
    coroutineScope: CoroutineScope,
    dragAnimatable: Animatable<Offset, AnimationVector2D>,
) {
        // A new press is ignored while a drag is already active.
        if (draggingKeyState.value != null) return@dragGestureHandler

        val down = awaitFirstDown()
        val downGlobalPosition = previewOriginState.value + down.position
        var active = true
        val pointerId = down.id
        val downPosition = downGlobalPosition
        // The first rectangle that contains the press wins, and its edges count as inside. A press
        // outside every item returns without starting anything.
        val targetAtDown = boundsMap.entries.firstOrNull { entry ->
            downPosition.x >= entry.value.left &&
                downPosition.x <= entry.value.right &&
                downPosition.y >= entry.value.top &&
                downPosition.y <= entry.value.bottom
        }?.key ?: return@dragGestureHandler
        val boundsAtDown = boundsMap[targetAtDown] ?: return@dragGestureHandler

        // Keeps the grab point within the item so the dragged item does not jump. Example: a press
        // at (130,50) on a rect at (100,40) gives (30,10), and a later position of (200,60) gives
        // a desired top-left of (170,50).
        val pointerOffset = downPosition - boundsAtDown.topLeft
        // Returns null if the pointer lifts or moves too far before the long-press timeout, so no
        // drag starts.
        val longPressResult = awaitLongPressOrCancellation(pointerId) ?: run {
            active = false
            null
        }
        if (!active || longPressResult == null) {
            return@dragGestureHandler
        }

        // A non-null key marks the drag as active. This is what keeps the dragAutoScroll loop
        // running.
        draggingKeyState.value = targetAtDown
        hoverTargetState.value = null
        isReturningToStartState.value = false

        dragPointerOffsetState.value = pointerOffset
        dragStartRectState.value = boundsAtDown
        // Sets a starting position so the autoscroll has one before the first move event.
        lastDragPositionState.value = downPosition
        dragDesiredTopLeftState.value = boundsAtDown.topLeft

        var endPosition: Offset? = null

        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Main)
            val change = event.changes.firstOrNull { it.id == pointerId }
            // If this pointer is missing from the event, the drag is treated as lost and
            // endPosition stays null.
            if (change == null) {
                break
            }

            // On release, the final position is stored and becomes the drop point.
            if (!change.pressed) {
                endPosition = previewOriginState.value + change.position
                lastDragPositionState.value = endPosition
                break
            }

            val position = previewOriginState.value + change.position
            lastDragPositionState.value = position
            val desiredTopLeft = position - pointerOffset
            dragDesiredTopLeftState.value = desiredTopLeft

            val candidate = SlotLookup.findSlot(
                workingOrder,
                boundsMap,
                position.packedValue,
                targetAtDown,
            )
            // Hovering over the dragged item itself counts as no target.
            hoverTargetState.value = candidate?.takeIf { it != targetAtDown }

            // Consuming the change stops other pointer handlers from acting on the drag move.
            change.consume()
        }

        // A release drops at the recorded position. Without a release, the drag is ended with no
        // position, but only if this gesture still owns it. Other code may already have cleared or
        // replaced draggingKeyState.
        if (endPosition != null) {
            SlotLookup.finishDrag(
                viewModel,
                workingOrder,
                coroutineScope,
                draggingKeyState,
                dragStartRectState,
                dragPointerOffsetState,
                boundsMap,
                hoverTargetState,
                lastDragPositionState,
                dragDesiredTopLeftState,
                isReturningToStartState,
                dragAnimatable,
                endPosition,
            )
        } else if (draggingKeyState.value == targetAtDown) {
            // The pointer was lost without a release: end the drag without a drop position.
            SlotLookup.finishDrag(
                viewModel,
                workingOrder,
                coroutineScope,
                draggingKeyState,
                dragStartRectState,
                dragPointerOffsetState,
                boundsMap,
                hoverTargetState,
                lastDragPositionState,
                dragDesiredTopLeftState,
                isReturningToStartState,
                dragAnimatable,
                null,
            )
        }

}
