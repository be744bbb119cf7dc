package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls [this] back to the first item. */
internal suspend fun LazyListState.scrollListToTop() =
    scrollToItem(0)
