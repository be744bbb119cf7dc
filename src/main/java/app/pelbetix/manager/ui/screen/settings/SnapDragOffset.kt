/*
 * Snaps the drag animatable to the offset with no animation. It does nothing when no key is being
 * dragged or a return to the start is running, because snapTo would stop that running animation.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import app.pelbetix.manager.ui.model.PatchSelectionActionKey

suspend fun snapDragOffset(
    dragAnimatable: Animatable<Offset, AnimationVector2D>,
    draggingKey: MutableState<PatchSelectionActionKey?>,
    isReturningToStart: MutableState<Boolean>,
    value: Offset,
) {
    if (draggingKey.value == null || isReturningToStart.value) return
    dragAnimatable.snapTo(value)
}
