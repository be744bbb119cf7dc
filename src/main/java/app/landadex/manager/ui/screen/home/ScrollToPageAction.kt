/*
 * Animates the pager to a page index fixed at construction, and invoking it suspends until the
 * scroll animation finishes, so it must run in a coroutine.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.pager.PagerState

/** Scrolls the pager to index. */
internal class ScrollToPageAction(
    private val pagerState: PagerState,
    private val index: Int,
) {
    suspend operator fun invoke() {
        pagerState.animateScrollToPage(index)
    }
}
