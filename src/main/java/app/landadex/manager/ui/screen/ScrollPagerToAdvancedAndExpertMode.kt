/*
 * Switches the settings pager to the advanced tab, then scrolls that tab to the stored expert-mode
 * offset.
 */
package app.landadex.manager.ui.screen

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun scrollPagerToAdvancedAndExpertMode(
    pagerState: PagerState,
    advancedScrollState: ScrollState,
    expertModeScrollTarget: MutableIntState
) {
    // Both calls suspend, so the page change finishes before the inner scroll starts.
    pagerState.animateScrollToPage(SettingsTab.ADVANCED.ordinal)
    advancedScrollState.animateScrollTo(
        value = expertModeScrollTarget.intValue
    )
}
