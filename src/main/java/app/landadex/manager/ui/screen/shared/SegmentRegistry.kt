package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates

/** Where each row sits in a grouped list, read back from where it was measured.
 *
 *  Rows are ordered top to bottom by their measured position, and each row's connected
 *  shape follows from its place in that order.
 */
class SegmentRegistry {
    private var group: LayoutCoordinates? = null
    private val rows = mutableMapOf<Any, LayoutCoordinates>()
    private val leaving = mutableMapOf<Any, RoundedCornerShape>()
    var order by mutableStateOf<List<Any>>(emptyList())
        private set

    /** The row's shape from its place in [order].
     *
     *  A leaving row keeps the shape it had when it started leaving.
     */
    fun shape(key: Any): RoundedCornerShape {
        // Read once so the index and the size come from the same list.
        val order = order
        return leaving[key]
            ?: order.indexOf(key).takeIf { it >= 0 }?.let { ConnectedShapes.Card.inColumn(it, order.size) }
            ?: ConnectedShapes.Card.middle
    }

    private fun reorder() {
        // Nothing can be measured without an attached group, so the order is left as it was.
        val in_ = group?.takeIf { it.isAttached } ?: return
        val sorted = rows
            .filterKeys { it !in leaving }
            .filterValues { it.isAttached }
            .mapNotNull { (key, row) ->
                val r = in_.localBoundingBoxOf(row, clipBounds = true)
                // A row clipped away entirely has zero height and is left out, so it does not
                // count in the order's size.
                if (r.height <= 0f) null else key to r.top
            }
            .sortedBy { it.second }
            .map { it.first }
        // Assigning only on change avoids a state write, and recomposition, on every placement.
        if (sorted != order) order = sorted
    }

    fun placeGroup(coordinates: LayoutCoordinates) { group = coordinates; reorder() }

    fun place(key: Any, coordinates: LayoutCoordinates) { rows[key] = coordinates; reorder() }

    fun setLeaving(key: Any, on: Boolean) {
        if (on == (key in leaving)) return
        // The shape is captured before reorder drops the key from the order, so the row keeps its
        // old place's shape. A key not in the order gets the middle shape.
        if (on) leaving[key] = shape(key) else leaving.remove(key)
        reorder()
    }

    /**
     * The leaving shape is always dropped; reorder runs only if the row was registered.
     */
    fun remove(key: Any) { leaving.remove(key); if (rows.remove(key) != null) reorder() }
}
