/*
 * Subtracts the leading item count from both lazy-list indices and passes the results to
 * moveReorderOrder. For example, index 5 with 2 leading items gives 3.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.lazy.LazyListItemInfo

internal fun handleReorder(
    state: HomeAppsSectionState,
    leadingItemCount: Int,
    fromItem: LazyListItemInfo,
    toItem: LazyListItemInfo
) {
    val appListFromIndex = fromItem.index - leadingItemCount
    val appListToIndex = toItem.index - leadingItemCount
    moveReorderOrder(
        state,
        appListFromIndex,
        appListToIndex
    )
}
