package app.pelbetix.manager.ui.screen.shared

import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import kotlinx.coroutines.CoroutineScope

/**
 * Resets the dark header's scale and offsets after a new image was picked.
 */
class HeaderCreatorDialogDarkHeaderPicker(
    private val darkScale: ParcelableSnapshotMutableFloatState,
    private val darkOffsetX: ParcelableSnapshotMutableFloatState,
    private val darkOffsetY: ParcelableSnapshotMutableFloatState,
) {
    /**
     * Returns the dark header to scale 1 and zero offsets, so a newly picked image starts fitted
     * and centred.
     */
    suspend fun invoke(scope: CoroutineScope) {
        darkScale.value = 1f
        darkOffsetX.value = 0f
        darkOffsetY.value = 0f
    }
}
