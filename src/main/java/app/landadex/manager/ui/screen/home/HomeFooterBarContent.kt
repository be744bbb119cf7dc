/*
 * Bundles everything a home footer bar needs from the apps section into one value: section state,
 * app actions, search field state, several item lists and a package lookup map, category grouping
 * flags, plus the list scroll state and a coroutine scope.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.lazy.LazyListState
import app.landadex.manager.ui.screen.shared.SearchFieldState
import kotlinx.coroutines.CoroutineScope

/**
 * The three item lists and the package map are separate fields, so the code that builds this value
 * must keep them consistent with one another.
 */
internal data class HomeFooterBarContent(
    val state: HomeAppsSectionState,
    val apps: HomeAppListUi,
    val appActions: HomeAppActions,
    val search: SearchFieldState,
    val listedItems: List<app.landadex.manager.ui.model.HomeAppItem>,
    val reorderItems: List<app.landadex.manager.ui.model.HomeAppItem>,
    val orderedItems: List<app.landadex.manager.ui.model.HomeAppItem>,
    val itemsByPackage: Map<String, app.landadex.manager.ui.model.HomeAppItem>,
    val groupedSelectionGroup: HomeCategoryGroup?,
    val sourceGroups: List<HomeCategoryGroup>,
    val isCustomCategoryView: Boolean,
    val isSourceCategoryView: Boolean,
    val listState: LazyListState,
    val leadingItemCount: Int,
    val scope: CoroutineScope,
)
