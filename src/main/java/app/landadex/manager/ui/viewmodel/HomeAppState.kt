package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.manager.HomeAppCategoryState
import app.landadex.manager.domain.manager.HomeAppCategoryViewMode
import app.landadex.manager.ui.model.HomeAppItem

/**
 * A single state snapshot for the Home screen's app-category section.
 */
data class HomeAppState(
    val visible: List<HomeAppItem>,
    val hidden: List<HomeAppItem>,
    val categoryState: HomeAppCategoryState,
    val categoryViewMode: HomeAppCategoryViewMode,
    val sourceGroups: List<HomeAppSourceGroup>
)
