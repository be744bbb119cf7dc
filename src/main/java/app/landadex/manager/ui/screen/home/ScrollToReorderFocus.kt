package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.lazy.LazyListState

import app.landadex.manager.ui.model.HomeAppItem

/**
 * Bring the first item of the reorder focus into view, then clear the focus.
 * This only runs in reorder mode without a reorder scope.
 */
internal suspend fun scrollToReorderFocus(
    state: HomeAppsSectionState,
    reorderItems: List<HomeAppItem>,
    listState: LazyListState,
    leadingItemCount: Int,
) {
    if (!state.isReorderMode || state.reorderScopePackages != null) return

    state.reorderFocusPackages
        .takeIf { it.isNotEmpty() }
        ?.let { focusPackages ->
            val targetIndex = reorderItems.indexOfFirst { it.id in focusPackages }
            if (targetIndex >= 0) {
                // Reorder items come after the leading items, so their count is added to the
                // index. For example, focus index 2 with 1 leading item scrolls to 3.
                listState.scrollToItem(targetIndex + leadingItemCount)
            }
        }

    // Drop ephemeral focus once we've tried to reveal it.
    state.reorderFocusPackages = emptySet()
}
