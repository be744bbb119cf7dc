/*
 * Animates the pager to any settings tab, so the page order must match the enum's declaration
 * order.
 */
package app.landadex.manager.ui.screen

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun scrollPagerToTab(
    pagerState: PagerState,
    tab: SettingsTab
) {
    pagerState.animateScrollToPage(tab.ordinal)
}
