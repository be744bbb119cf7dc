/*
 * Copies a captured scale and offset pair into three shared float state holders when update is
 * called, so compositions reading those holders redraw with the new transform.
 */
package app.pelbetix.manager.ui.screen.shared

import androidx.compose.runtime.ParcelableSnapshotMutableFloatState

class AdaptiveIconPreviewStateUpdate(
    private val scale: Float,
    private val offsetX: Float,
    private val offsetY: Float,
    private val currentScale: ParcelableSnapshotMutableFloatState,
    private val currentOffsetX: ParcelableSnapshotMutableFloatState,
    private val currentOffsetY: ParcelableSnapshotMutableFloatState
) {
    fun update() {
        currentScale.floatValue = scale
        currentOffsetX.floatValue = offsetX
        currentOffsetY.floatValue = offsetY
    }
}
