package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.manager.HomeAppCategoryState
import app.landadex.manager.domain.manager.HomeAppCategoryViewMode

/**
 * A single state snapshot for the Home screen's app-category section.
 */
data class HomeAppState(
    val visible: List<HomeAppCategoryEntry>,
    val hidden: List<HomeAppCategoryEntry>,
    val categoryState: HomeAppCategoryState,
    val categoryViewMode: HomeAppCategoryViewMode,
    val sourceGroups: List<DiscoverySourceGroup>
)
