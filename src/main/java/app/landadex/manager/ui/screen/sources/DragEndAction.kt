package app.landadex.manager.ui.screen.sources

import androidx.compose.runtime.MutableState

/**
 * An action that sets `isDragging = false` via [setIsDragging].
 */
class DragEndAction(private val isDragging: MutableState<Boolean>) : () -> Unit {
    /**
     * Always writes false, whether or not a matching drag start was seen.
     */
    override fun invoke() {
        setIsDragging(isDragging, false)
    }
}
