/*
 * Animates the settings pager to the page whose index equals the appearance tab's enum ordinal.
 */
package app.landadex.manager.ui.screen

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun scrollPagerToAppearance(
    pagerState: PagerState
) {
    pagerState.animateScrollToPage(SettingsTab.APPEARANCE.ordinal)
}
