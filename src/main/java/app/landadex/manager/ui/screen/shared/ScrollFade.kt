package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

/** Length of the edge fades drawn by [verticalScrollFade] and [horizontalScrollFade]. */
private val FadeLength = 24.dp

/**
 * Pixels of content scrolled out of view at the start: 0 at the start, [Float.MAX_VALUE] once a
 * whole list item has gone (or when only "can scroll back" is known).
 */
fun ScrollableState.hiddenAtStart(): Float = when (this) {
    is ScrollState -> value.toFloat()
    is LazyListState -> if (firstVisibleItemIndex > 0) Float.MAX_VALUE else firstVisibleItemScrollOffset.toFloat()
    is LazyGridState -> if (firstVisibleItemIndex > 0) Float.MAX_VALUE else firstVisibleItemScrollOffset.toFloat()
    else -> if (canScrollBackward) Float.MAX_VALUE else 0f
}

/** Fades the top and bottom edges of the content while [state] can scroll past them. */
fun Modifier.verticalScrollFade(state: ScrollableState): Modifier = scrollFade(state, vertical = true)

/** Fades the start and end edges of the content while [state] can scroll past them. */
fun Modifier.horizontalScrollFade(state: ScrollableState): Modifier = scrollFade(state, vertical = false)

private fun Modifier.scrollFade(state: ScrollableState, vertical: Boolean): Modifier = this
    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
    .drawWithContent {
        drawContent()
        val length = FadeLength.toPx()
        val extent = if (vertical) size.height else size.width
        if (extent <= 0f) return@drawWithContent
        fun edge(from: Float, to: Float) = if (vertical) {
            Brush.verticalGradient(listOf(Color.Transparent, Color.Black), startY = from, endY = to)
        } else {
            Brush.horizontalGradient(listOf(Color.Transparent, Color.Black), startX = from, endX = to)
        }
        // The mask keeps the content (DstIn) and lets it fade out towards an edge with more to see.
        if (state.canScrollBackward) {
            drawRect(edge(0f, length), size = if (vertical) size.copy(height = length) else size.copy(width = length), blendMode = BlendMode.DstIn)
        }
        if (state.canScrollForward) {
            val topLeft = if (vertical) Offset(0f, extent - length) else Offset(extent - length, 0f)
            drawRect(
                edge(extent, extent - length),
                topLeft = topLeft,
                size = if (vertical) size.copy(height = length) else size.copy(width = length),
                blendMode = BlendMode.DstIn,
            )
        }
    }
