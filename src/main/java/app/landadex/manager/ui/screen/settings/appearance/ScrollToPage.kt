/*
 * Animates the pager to the given page, suspending until the animation ends.
 */
package app.landadex.manager.ui.screen.settings.appearance

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToPage(pagerState: PagerState, page: Int) {
    pagerState.animateScrollToPage(page)
}
