package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape

/**
 * A shape system where adjacent corners have very small corner radius, giving a connected look.
 * Generates shapes for single-item, start, middle, and end-of-list cases.
 *
 * @param shape The primary corner size for the outermost corners.
 */
class ConnectedShapes(shape: CornerSize) {

    /** A shape for a single-item list. */
    val single = RoundedCornerShape(shape)

    /** A shape for a list starting with this item. */
    val leading = RoundedCornerShape(
        topStart = shape,
        topEnd = InnerCorner,
        bottomEnd = InnerCorner,
        bottomStart = shape,
    )

    /** A shape for an item in the middle of a list. */
    val middle = RoundedCornerShape(InnerCorner)

    /** A shape for a list ending with this item. */
    val trailing = RoundedCornerShape(
        topStart = InnerCorner,
        topEnd = shape,
        bottomEnd = shape,
        bottomStart = InnerCorner,
    )

    /** A shape for the top of a vertical list. */
    val top = RoundedCornerShape(
        topStart = shape,
        topEnd = shape,
        bottomEnd = InnerCorner,
        bottomStart = InnerCorner,
    )

    /** A shape for the bottom of a vertical list. */
    val bottom = RoundedCornerShape(
        topStart = InnerCorner,
        topEnd = InnerCorner,
        bottomEnd = shape,
        bottomStart = shape,
    )

    /** Gets the correct shape for an item in a horizontal list. */
    fun inRow(index: Int, rowCount: Int) = when {
        // This is checked before the index, so a one-item row gets all outer corners rather than
        // the leading shape.
        rowCount == 1 -> single
        index == 0 -> leading
        // For rowCount 2, index 0 is leading and 1 is trailing. Any other index falls through to
        // middle.
        index == rowCount - 1 -> trailing
        else -> middle
    }

    /** Gets the correct shape for an item in a vertical list. */
    fun inColumn(index: Int, columnCount: Int) = when {
        // As in inRow, a single item is matched before index 0 so it keeps all four outer corners.
        columnCount == 1 -> single
        index == 0 -> top
        index == columnCount - 1 -> bottom
        else -> middle
    }

    /**
     * CornerSize(50) is a percentage, giving fully rounded ends on each button.
     */
    companion object {
        /** Simplified connected shape for a horizontal row of buttons. */
        val Pill = ConnectedShapes(shape = CornerSize(50))

        /** Simplified connected shape for a vertical list of cards */
        val Card = ConnectedShapes(shape = CornerSize(Defaults.cornerLargeIncreased))
    }
}
