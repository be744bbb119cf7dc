package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/**
 * Scroll the list back to top, unless the user has already scrolled manually
 * or reorder mode is active.
 */
internal suspend fun scrollListToTopIfIdle(
    state: HomeAppsSectionState,
    listState: LazyListState,
    userScrolledList: MutableState<Boolean>,
) {
    if (userScrolledList.value || state.isReorderMode) return
    // Skip the scroll when the list already sits at index 0 with offset 0, so idle lists trigger
    // no extra scroll.
    if (listState.firstVisibleItemIndex != 0 || listState.firstVisibleItemScrollOffset != 0) {
        listState.scrollToItem(0, 0)
    }
}
