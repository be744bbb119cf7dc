/*
 * Turns a drag between two header rows of the lazy list into a move within the state's local group
 * order. Both list positions are resolved to groups through headerGroupAtListIndex. The source
 * view reorders localSourceGroupOrder by source uid, the custom view reorders localCategoryOrder
 * by category id, and the all-apps view ignores the drag.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.lazy.LazyListItemInfo

import app.landadex.manager.domain.manager.HomeAppCategoryViewMode

internal fun handleCategoryReorder(
    appGrouping: HomeAppCategoryViewMode,
    state: HomeAppsSectionState,
    leadingItemCount: Int,
    displayedSourceCategoryGroups: List<HomeCategoryGroup>,
    displayedCategoryGroups: List<HomeCategoryGroup>,
    fromItem: LazyListItemInfo,
    toItem: LazyListItemInfo
) {
    val fromGroup = headerGroupAtListIndex(
        fromItem.index,
        leadingItemCount,
        appGrouping,
        displayedSourceCategoryGroups,
        displayedCategoryGroups
    ) ?: return
    val toGroup = headerGroupAtListIndex(
        toItem.index,
        leadingItemCount,
        appGrouping,
        displayedSourceCategoryGroups,
        displayedCategoryGroups
    ) ?: return

    // Dropping a header onto its own group leaves the order untouched.
    if (selectionKey(fromGroup) == selectionKey(toGroup)) return

    when (appGrouping) {
        HomeAppCategoryViewMode.SOURCES -> {
            val fromSourceUid = fromGroup.sourceUid ?: return
            val toSourceUid = toGroup.sourceUid ?: return

            val mutableOrder = state.localSourceGroupOrder.toMutableList()
            val fromIndex = mutableOrder.indexOf(fromSourceUid)
            val toIndex = mutableOrder.indexOf(toSourceUid)
            // If either key is missing from the local order, the whole move is dropped, so a
            // partial order is never written.
            if (fromIndex == -1 || toIndex == -1) return

            val sourceUid = mutableOrder.removeAt(fromIndex)
            // The target index is taken before removal. For example, moving a onto c in [a, b, c]
            // removes a to give [b, c], then inserts at index 2 to give [b, c, a].
            mutableOrder.add(toIndex.coerceIn(0, mutableOrder.size), sourceUid)
            state.localSourceGroupOrder = mutableOrder
        }

        HomeAppCategoryViewMode.CUSTOM -> {
            val fromId = fromGroup.id ?: return
            val toId = toGroup.id ?: return

            val mutableOrder = state.localCategoryOrder.toMutableList()
            val fromIndex = mutableOrder.indexOf(fromId)
            val toIndex = mutableOrder.indexOf(toId)
            if (fromIndex == -1 || toIndex == -1) return

            val categoryId = mutableOrder.removeAt(fromIndex)
            mutableOrder.add(toIndex.coerceIn(0, mutableOrder.size), categoryId)
            state.localCategoryOrder = mutableOrder
        }

        HomeAppCategoryViewMode.ALL_APPS -> Unit
    }
}
