package app.landadex.manager.ui.screen.sources

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/**
 * An action that sets `isDragging = true` via [setIsDragging] and performs a
 * long-press haptic feedback.
 */
class DragStartAction(
    private val haptic: HapticFeedback,
    private val isDragging: MutableState<Boolean>,
) : (Offset) -> Unit {
    /**
     * The touch offset is ignored; every drag start sets the flag to true, then plays one
     * long-press haptic.
     */
    override fun invoke(offset: Offset) {
        setIsDragging(isDragging, true)
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
