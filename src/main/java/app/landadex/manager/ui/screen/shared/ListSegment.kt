package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.shape.CornerBasedShape

/** Where a row sits within a block of consecutive list rows. */
data class ListSegment(val shape: CornerBasedShape, val endsBlock: Boolean) {
    companion object {
        /**
         * Only the last row ends a block: with count 3, that is index 2.
         */
        fun of(index: Int, count: Int) = ListSegment(
            shape = ConnectedShapes.Card.inColumn(index, count),
            endsBlock = index == count - 1,
        )
    }
}
