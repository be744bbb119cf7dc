/*
 * Bundles the category state, the category view mode and the set of expanded source groups into a
 * HomeCategoryPrefs value, with named arguments matching each field.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.manager.HomeAppCategoryState
import app.landadex.manager.domain.manager.HomeAppCategoryViewMode

private fun homeCategoryPrefs(
    categoryState: HomeAppCategoryState,
    categoryViewMode: HomeAppCategoryViewMode,
    expandedSourceGroups: Set<String>,
) = HomeCategoryPrefs(
    categoryState = categoryState,
    categoryViewMode = categoryViewMode,
    expandedSourceGroups = expandedSourceGroups,
)
