package app.landadex.manager.ui.screen.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

internal class PullToRefreshGuard(
    private val state: HomeAppsSectionState
) : NestedScrollConnection {
    // While selecting or reordering, the leftover scroll is consumed so it never reaches pull-to-refresh.
    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset = if (
        state.isMultiSelectMode ||
        state.isReorderMode ||
        state.isCategoryReorderMode
    ) {
        // Claiming all leftover scroll leaves nothing for outer parents such as pull-to-refresh.
        available
    } else {
        // Consuming nothing lets leftover scroll reach the refresh gesture.
        Offset.Zero
    }
}
