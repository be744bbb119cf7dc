/*
 * Animates the settings pager to the page whose index equals the system tab's enum ordinal.
 */
package app.landadex.manager.ui.screen

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun scrollPagerToSystem(
    pagerState: PagerState
) {
    pagerState.animateScrollToPage(SettingsTab.SYSTEM.ordinal)
}
