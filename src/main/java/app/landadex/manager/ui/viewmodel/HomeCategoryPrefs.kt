/*
 * Holds the category state, view mode and expanded source group uid strings that HomeApps combines
 * from five preferences and reads in buildState.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.manager.HomeAppCategoryState
import app.landadex.manager.domain.manager.HomeAppCategoryViewMode

data class HomeCategoryPrefs(
    val categoryState: HomeAppCategoryState,
    val categoryViewMode: HomeAppCategoryViewMode,
    val expandedSourceGroups: Set<String>
)
