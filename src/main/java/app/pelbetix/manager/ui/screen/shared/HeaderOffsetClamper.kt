/*
 * Writes a dragged x and y offset into two float states, clamping each one by classId so the image
 * cannot be moved past a fixed bound.
 */
package app.pelbetix.manager.ui.screen.shared

import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import kotlin.ranges.coerceIn

/**
 * Stores a dragged offset, clamped to the allowed range.
 */
class HeaderOffsetClamper(
    private val offsetXState: ParcelableSnapshotMutableFloatState,
    private val offsetYState: ParcelableSnapshotMutableFloatState,
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(x: Any?, y: Any?): Any? {
        val x0 = x as Float
        val y0 = y as Float
        // classId 1 allows ±200 and every other classId allows ±300. With classId 1, a drag to
        // (250, -50) is stored as (200, -50). Both arguments must be Floats or the casts throw.
        return when (classId) {
            0 -> {
                offsetXState.floatValue = x0.coerceIn(-300f, 300f)
                offsetYState.floatValue = y0.coerceIn(-300f, 300f)
                Unit
            }
            1 -> {
                offsetXState.floatValue = x0.coerceIn(-200f, 200f)
                offsetYState.floatValue = y0.coerceIn(-200f, 200f)
                Unit
            }
            else -> {
                offsetXState.floatValue = x0.coerceIn(-300f, 300f)
                offsetYState.floatValue = y0.coerceIn(-300f, 300f)
                Unit
            }
        }
    }
}
