package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.relocation.BringIntoViewRequester

/**
 * Bring the selected app into view while in multi-select mode.
 */
internal suspend fun bringSelectedAppIntoView(state: HomeAppsSectionState) {
    // Nothing is revealed unless multi-select mode is on and a requester has been registered.
    if (!state.isMultiSelectMode || state.selectedAppRequester == null) return

    state.selectedAppRequester?.bringIntoView()
}
