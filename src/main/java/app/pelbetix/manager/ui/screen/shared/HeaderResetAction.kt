/*
 * Puts scale back to 1 and both offsets back to 0 and returns Unit, so a drawer reading these
 * states shows the image fitted and centered again.
 */
package app.pelbetix.manager.ui.screen.shared

import androidx.compose.runtime.ParcelableSnapshotMutableFloatState

/**
 * Resets scale and offsets to their defaults.
 */
class HeaderResetAction(
    private val scaleState: ParcelableSnapshotMutableFloatState,
    private val offsetXState: ParcelableSnapshotMutableFloatState,
    private val offsetYState: ParcelableSnapshotMutableFloatState,
    private val classId: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        // All three classId branches do the same work, so the value of classId does not change the
        // result.
        return when (classId) {
            0 -> {
                scaleState.value = 1f
                offsetXState.value = 0f
                offsetYState.value = 0f
                Unit
            }
            1 -> {
                scaleState.value = 1f
                offsetXState.value = 0f
                offsetYState.value = 0f
                Unit
            }
            else -> {
                scaleState.value = 1f
                offsetXState.value = 0f
                offsetYState.value = 0f
                Unit
            }
        }
    }
}
