/*
 * Draws a thin draggable scrollbar and a scroll-to-top button for either a plain scrolling column
 * or a lazy list. Each public scrollbar entry point turns its own scroll state into
 * ScrollbarMetrics and supplies lambdas for seeking and scrolling. The private Scrollbar draws the
 * thumb from those metrics and runs scrollbarDrag for each gesture, sharing drag state with it.
 * The thumb fades in only while the content can scroll and is scrolling or being dragged. It takes
 * touches only while it is at least partly visible.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Arrow_upward
import kotlinx.coroutines.launch

/** Width of the strip that takes drags; the visible thumb is narrower. */
private val ScrollbarTouchWidth = 24.dp
/**
 * The thumb is centred in the 24 dp touch strip by padding its end by half the difference, which
 * is 10 dp.
 */
private val ScrollbarThumbWidth = 4.dp
/**
 * Floor for the thumb height, so a very long list still leaves a thumb big enough to see and grab.
 */
private val ScrollbarMinThumbHeight = 32.dp

/** Scrolled this many pixels away from the top, the scroll-to-top button shows. */
private const val ScrollToTopThresholdPx = 600

/** A draggable scrollbar for a scrolling column. */
@Composable
fun ListScrollbar(scrollState: ScrollState, modifier: Modifier = Modifier) {
    // For a plain column the offset is exact in pixels. Example: maxValue 1500, viewport 500 and
    // value 750 give progress 0.5 and thumbFraction 500/2000 = 0.25. Before the column is
    // measured, max is clamped to 0 and viewport to 1, which gives progress 0 and a full-height
    // thumb. Seeking maps the fraction straight to a pixel offset, with index 0.
    Scrollbar(
        modifier = modifier,
        metrics = {
            val max = scrollState.maxValue.coerceAtLeast(0)
            val viewport = scrollState.viewportSize.coerceAtLeast(1)
            ScrollbarMetrics(
                progress = if (max == 0) 0f else scrollState.value.toFloat() / max,
                thumbFraction = viewport.toFloat() / (viewport + max),
                scrollOffset = scrollState.value.toFloat(),
                maxScrollOffset = max.toFloat().coerceAtLeast(1f),
            )
        },
        canScroll = { scrollState.maxValue > 0 },
        isScrolling = { scrollState.isScrollInProgress },
        resolveSeek = { fraction -> ScrollbarSeekTarget(index = 0, offset = (fraction * scrollState.maxValue).toInt()) },
        scrollOffset = { scrollState.value },
        scrollTo = { target -> scrollState.scrollTo(target.offset) },
    )
}

/**
 * A draggable scrollbar for a lazy list. With [showLabels], dragging shows the label of the
 * last [scrollTargets] entry at or before the row being sought.
 */
@Composable
fun ListScrollbar(
    listState: LazyListState,
    modifier: Modifier = Modifier,
    scrollTargets: List<ScrollTarget> = emptyList(),
    showLabels: Boolean = false,
) {
    // The lazy list's full height is unknown, so these metrics are estimated from the rows now
    // laid out. Example: visible rows of 100, 120 and 140 px average 120 px. With 50 items the
    // content is 6000 px, and with a 1000 px viewport the maximum offset is 5000.
    val metrics: () -> ScrollbarMetrics = {
        val info = listState.layoutInfo
        val visible = info.visibleItemsInfo
        val total = info.totalItemsCount
        val viewport = (info.viewportEndOffset - info.viewportStartOffset).coerceAtLeast(1)
        if (visible.isEmpty() || total == 0) {
            // Before the first layout, or for an empty list, the thumb fills the whole track at
            // the top.
            ScrollbarMetrics(progress = 0f, thumbFraction = 1f)
        } else {
            // Rows differ in height, so the list is measured in average rows.
            val average = visible.sumOf { it.size }.toFloat() / visible.size
            val content = average * total
            // Estimated pixel offset: the rows above the first visible one at the average height,
            // plus how far that row is scrolled. Example: first index 10 with 30 px scrolled gives
            // 10*120+30 = 1230, so progress is 1230/5000 ≈ 0.246.
            val offset = listState.firstVisibleItemIndex * average + listState.firstVisibleItemScrollOffset
            // Held at 1 or more so that a list shorter than its viewport never divides by zero or
            // by a negative number. Progress is then clamped to 0..1.
            val max = (content - viewport).coerceAtLeast(1f)
            ScrollbarMetrics(
                progress = (offset / max).coerceIn(0f, 1f),
                thumbFraction = (viewport / content).coerceIn(0f, 1f),
                scrollOffset = offset,
                averageItemSize = average,
                maxScrollOffset = max,
            )
        }
    }
    // Seeking reverses the estimate: the fraction becomes an estimated pixel offset, then a row
    // index and the remainder within that row. Example: fraction 0.5 of 5000 gives 2500 px, which
    // is row 20 (2500/120 rounded down) with offset 100. The index is clamped to the last item.
    // For lastOrNull to find the nearest label at or before that row, scrollTargets must be sorted
    // by ascending listIndex.
    Scrollbar(
        modifier = modifier,
        metrics = metrics,
        canScroll = { listState.canScrollForward || listState.canScrollBackward },
        isScrolling = { listState.isScrollInProgress },
        resolveSeek = { fraction ->
            val m = metrics()
            val px = fraction * m.maxScrollOffset
            val average = m.averageItemSize.coerceAtLeast(1f)
            val index = (px / average).toInt().coerceIn(0, (listState.layoutInfo.totalItemsCount - 1).coerceAtLeast(0))
            val label = if (showLabels) scrollTargets.lastOrNull { it.listIndex <= index }?.label else null
            ScrollbarSeekTarget(index = index, offset = (px - index * average).toInt().coerceAtLeast(0), label = label)
        },
        scrollOffset = { metrics().scrollOffset.toInt() },
        scrollTo = { target -> listState.scrollToItem(target.index, target.offset) },
    )
}

@Composable
private fun Scrollbar(
    modifier: Modifier,
    metrics: () -> ScrollbarMetrics,
    canScroll: () -> Boolean,
    isScrolling: () -> Boolean,
    resolveSeek: (Float) -> ScrollbarSeekTarget,
    scrollOffset: () -> Int,
    scrollTo: suspend (ScrollbarSeekTarget) -> Unit,
) {
    // The coroutine scope lives as long as this composable, and the seek controller is rebuilt
    // only if that scope changes.
    val scope = rememberCoroutineScope()
    val seekController = remember(scope) { ScrollbarSeekController(scope) }
    // Drag state shared with scrollbarDrag: the fraction along the track, whether a drag is in
    // progress and the label to show. releasedFrom is only passed on from here.
    val dragFraction = remember { mutableFloatStateOf(0f) }
    val dragging = remember { mutableStateOf(false) }
    val activeLabel = remember { mutableStateOf<String?>(null) }
    val releasedFrom = remember { mutableStateOf<Float?>(null) }
    // A dispatcher joined to an empty connection. It lets the drag handler send nested-scroll
    // events to this strip's parents.
    val nestedScroll = remember { NestedScrollDispatcher() }
    // These lambdas are read through updated state because the gesture coroutine is keyed only on
    // seekController. It is not restarted when they change, yet it always calls the newest
    // versions.
    val currentResolveSeek = rememberUpdatedState(resolveSeek)
    val currentScrollOffset = rememberUpdatedState(scrollOffset)
    val currentScrollTo = rememberUpdatedState(scrollTo)

    // derivedStateOf makes readers recompose only when this true/false result flips, not on every
    // scroll frame.
    val shown by remember { derivedStateOf { canScroll() && (isScrolling() || dragging.value) } }
    // Fades between 0 and 1. The thumb keeps drawing, at falling alpha, during the fade-out.
    val alpha by animateFloatAsState(if (shown) 1f else 0f, label = "scrollbar_alpha")

    BoxWithConstraints(modifier.fillMaxSize(), contentAlignment = Alignment.TopEnd) {
        // The full available height is the track, and thumb positions are fractions of the height
        // left over after the thumb.
        val trackHeight = maxHeight
        // A touch strip wider than the thumb runs along the right edge. Pointer input is attached
        // only while alpha is above 0. Once the bar has fully faded out, the gesture handler is
        // removed and the strip takes no touches.
        Box(
            Modifier
                .width(ScrollbarTouchWidth)
                .fillMaxHeight()
                .nestedScroll(remember { object : NestedScrollConnection {} }, nestedScroll)
                .then(
                    if (alpha > 0f) Modifier.pointerInput(seekController) {
                        // Each gesture, from first touch to release, is handled by one
                        // scrollbarDrag call, which updates the drag state that the thumb and
                        // label read.
                        awaitEachGesture {
                            scrollbarDrag(
                                seekController, dragFraction, dragging, currentResolveSeek, activeLabel,
                                nestedScroll, currentScrollOffset, currentScrollTo, releasedFrom,
                            )
                        }
                    } else Modifier
                ),
        ) {
            val m = metrics()
            // Example: a 600 dp track with thumbFraction 0.25 gives a 150 dp thumb. A
            // thumbFraction of 0.01 gives 6 dp, which is raised to 32 dp.
            val thumbHeight = maxOf(ScrollbarMinThumbHeight, trackHeight * m.thumbFraction)
            // While dragging, the thumb follows the drag fraction directly instead of the scroll
            // position that the seek produces.
            val position = if (dragging.value) dragFraction.floatValue else m.progress
            // The position is scaled over the track minus the thumb, so at 1 the thumb's bottom
            // meets the track's bottom. Example: a 600 dp track, a 150 dp thumb and progress 0.5
            // put the top at 225 dp.
            val thumbTop: Dp = (trackHeight - thumbHeight) * position
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .offset(y = thumbTop)
                    .padding(end = (ScrollbarTouchWidth - ScrollbarThumbWidth) / 2)
                    .alpha(alpha)
                    .width(ScrollbarThumbWidth)
                    .height(thumbHeight)
                    .background(MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f), CircleShape)
            )
        }
        // The label of the row being sought floats beside the thumb while dragging.
        activeLabel.value?.let { label ->
            val thumbCenter = trackHeight * dragFraction.floatValue
            // The label sits one touch-strip width to the left. Its top is 20 dp above the drag
            // fraction times the full track height, and it is never pushed above the top of the
            // track.
            Surface(
                modifier = Modifier
                    .offset(x = -ScrollbarTouchWidth, y = (thumbCenter - 20.dp).coerceAtLeast(0.dp)),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.primaryContainer,
                contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
            ) {
                Text(label, modifier = Modifier.padding(horizontal = Defaults.SpaceMedium, vertical = Defaults.SpaceSmall), style = MaterialTheme.typography.titleMedium)
            }
        }
    }
}

/** A button that scrolls a column back to the top, shown once it is scrolled well down. */
@Composable
fun ScrollToTopButton(scrollState: ScrollState, bottomInset: Dp = 0.dp) {
    val scope = rememberCoroutineScope()
    // Shown once the column has scrolled more than 600 px. derivedStateOf recomposes only when
    // that result flips.
    val visible by remember { derivedStateOf { scrollState.value > ScrollToTopThresholdPx } }
    // The click launches an animated scroll in this composable's scope, so the scroll is cancelled
    // if the button leaves composition.
    ScrollToTop(visible, bottomInset) { scope.launch { scrollState.animateScrollTo(0) } }
}

/** A button that scrolls a lazy list back to the top, shown once it is scrolled well down. */
@Composable
fun ScrollToTopButton(listState: LazyListState, bottomInset: Dp = 0.dp) {
    val scope = rememberCoroutineScope()
    // Shown when the first visible row is past index 3. It is also shown within the first four
    // rows if the list is scrolled more than 600 px into the first visible row.
    val visible by remember {
        derivedStateOf { listState.firstVisibleItemIndex > 3 || listState.firstVisibleItemScrollOffset > ScrollToTopThresholdPx }
    }
    ScrollToTop(visible, bottomInset) { scope.launch { listState.animateScrollToItem(0) } }
}

/**
 * Fills the parent so it can anchor the button bottom-end, lifted by bottomInset plus the large
 * spacing. The pop animations run whenever visible changes.
 */
@Composable
private fun ScrollToTop(visible: Boolean, bottomInset: Dp, onClick: () -> Unit) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomEnd) {
        AnimatedVisibility(
            visible = visible,
            enter = Animations.popEnter,
            exit = Animations.popExit,
            modifier = Modifier.padding(end = Defaults.SpaceLarge, bottom = bottomInset + Defaults.SpaceLarge),
        ) {
            FilledTonalIconButton(onClick = onClick, modifier = Modifier.size(Defaults.MinTouchTarget)) {
                Icon(MaterialSymbols.Rounded.Arrow_upward, contentDescription = stringResource(R.string.scroll_to_top))
            }
        }
    }
}
