/*
 * Sets the light header's scale back to 1 and both offsets to 0, the same identity transform that
 * loadDarkHeaderImage applies to the dark header.
 */
package app.pelbetix.manager.ui.screen.shared

import androidx.compose.runtime.ParcelableSnapshotMutableFloatState

suspend fun resetLightHeaderTransform(
    lightScale: ParcelableSnapshotMutableFloatState,
    lightOffsetX: ParcelableSnapshotMutableFloatState,
    lightOffsetY: ParcelableSnapshotMutableFloatState,
) {
    lightScale.floatValue = 1f
    lightOffsetX.floatValue = 0f
    lightOffsetY.floatValue = 0f
}
