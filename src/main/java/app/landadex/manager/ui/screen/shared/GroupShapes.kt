package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The gap between the rows of one connected group. */
val segmentGap: Dp = 2.dp

/** The shape of row [index] of [count] connected rows: rounded outer corners, small inner ones. */
fun inGroupShape(index: Int, count: Int): CornerBasedShape = ConnectedShapes.Card.inColumn(index, count)

/** The space between the cards of a list: more on wider windows. */
val WindowSize.itemSpacing: Dp
    get() = getItemSpacing()

/** The side padding of a page's content: more on wider windows. */
val WindowSize.contentPadding: Dp
    get() = getContentPadding()
