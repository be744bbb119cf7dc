/*
 * Holds, in one value, everything the home app list renders: visible and hidden items, loading and
 * hint flags, the active sort, filter and category settings, source groups, and the batch-queue
 * and extra-card flags. As a data class, it compares equal to another snapshot when every field
 * matches.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.domain.manager.HomeAppCategoryState
import app.landadex.manager.domain.manager.HomeAppCategoryViewMode
import app.landadex.manager.domain.manager.HomeAppSortMode
import app.landadex.manager.ui.model.HomeAppItem

data class HomeAppListUi(
    val visible: List<HomeAppItem>,
    val hidden: List<HomeAppItem>,
    val installedAppsLoading: Boolean,
    val showGestureHint: Boolean,
    val sortMode: HomeAppSortMode,
    val filterMode: HomeAppFilterMode,
    val categoryState: HomeAppCategoryState,
    val categoryViewMode: HomeAppCategoryViewMode,
    val sourceGroups: List<app.landadex.manager.ui.viewmodel.HomeAppSourceGroup>,
    val batchQueuePending: Boolean,
    val showMoreAppsCard: Boolean
)
