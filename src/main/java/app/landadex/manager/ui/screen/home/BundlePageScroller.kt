package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import app.landadex.manager.patcher.patch.PatchBundleInfo
import kotlinx.coroutines.flow.FlowCollector

/** Scrolls the pager to the page of the bundle in openBundleUid. */
internal class BundlePageScroller(
    private val openBundleUid: MutableState<Int?>,
    private val pagerState: PagerState,
) : FlowCollector<List<Pair<PatchBundleInfo.Scoped, *>>> {
    override suspend fun emit(value: List<Pair<PatchBundleInfo.Scoped, *>>) {
        // With no open bundle there is nothing to follow, so the pager stays put.
        val uid = openBundleUid.value ?: return
        val target = value.indexOfFirst { it.first.uid == uid }
        // Skips a redundant scroll when the pager is already on the bundle's page.
        if (target == pagerState.currentPage) return
        // Jump to the bundle's page, or go back to the first page when the bundle is gone.
        when {
            target >= 0 -> pagerState.scrollToPage(target)
            // An empty list gives target -1 and matches neither branch, so nothing scrolls.
            value.isNotEmpty() -> pagerState.animateScrollToPage(0)
        }
    }
}
