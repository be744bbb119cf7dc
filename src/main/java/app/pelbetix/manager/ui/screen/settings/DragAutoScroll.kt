/*
 * While a drag is active, this loop scrolls both row lists by the same amount when the pointer is
 * near the left or right edge of the popup and within its vertical span. It reads the shared drag
 * states each pass. After a scroll it reruns the slot lookup, so the hover target stays correct
 * when items move under a pointer that is not moving. The loop stops once something clears
 * draggingKeyState.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

import app.pelbetix.manager.ui.model.PatchSelectionActionKey

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.dragAutoScroll(
    edgeThresholdPx: Float,
    maxScrollPx: Float,
    firstRowState: LazyListState,
    secondRowState: LazyListState,
    draggingKeyState: MutableState<PatchSelectionActionKey?>,
    lastDragPositionState: MutableState<Offset?>,
    popupBoundsState: MutableState<Rect?>,
    workingOrder: SnapshotStateList<PatchSelectionActionKey>,
    boundsMap: SnapshotStateMap<PatchSelectionActionKey, Rect>,
    hoverTargetState: MutableState<PatchSelectionActionKey?>,
) {
    while (draggingKeyState.value != null) {
        // Takes a non-null key for this pass. If the drag ended after the loop check, it exits.
        val activeKey = draggingKeyState.value ?: break
        val position = lastDragPositionState.value
        val bounds = popupBoundsState.value

        // Scroll faster the closer the pointer gets to the left or right edge of the popup.
        val delta = if (position == null || bounds == null) {
            0f
        } else if (position.y !in bounds.top..bounds.bottom) {
            0f
        } else {
            when {
                position.x < bounds.left + edgeThresholdPx -> {
                    // Example: with a threshold of 40 and a maximum of 20, a pointer 10 px inside
                    // the left edge gives normalized 0.25 and a delta of -15. Past the edge,
                    // coerceIn caps the speed at the maximum.
                    val normalized = ((position.x - bounds.left) / edgeThresholdPx).coerceIn(0f, 1f)
                    -maxScrollPx * (1f - normalized)
                }

                position.x > bounds.right - edgeThresholdPx -> {
                    val normalized = ((bounds.right - position.x) / edgeThresholdPx).coerceIn(0f, 1f)
                    maxScrollPx * (1f - normalized)
                }

                else -> 0f
            }
        }

        // The hover target is rechecked only after a scroll. When there is no scroll, the gesture
        // handler updates it on each move.
        if (delta != 0f) {
            firstRowState.scrollBy(delta)
            secondRowState.scrollBy(delta)
            if (position != null) {
                val candidate = SlotLookup.findSlot(
                    workingOrder,
                    boundsMap,
                    position.packedValue,
                    activeKey
                )
                // The dragged item is never its own target, and a null result clears the hover.
                hoverTargetState.value = candidate?.takeIf { it != activeKey }
            }
        }

        // Paces the loop at about 16 ms per pass, so each pass scrolls by at most maxScrollPx.
        delay(16)
    }
}
