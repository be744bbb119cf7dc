/*
 * Resets the active category to none once its id leaves the current category list.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.domain.manager.HomeAppCategory

/**
 * Drop active category if it no longer exists.
 */
internal fun clearMissingActiveCategory(
    apps: HomeAppListUi,
    state: HomeAppsSectionState,
) {
    val categoryIds = apps.categoryState.categories.map { it.id }.toSet()
    // Null already means no category; only stale ids are cleared.
    if (state.activeCategoryId != null && state.activeCategoryId !in categoryIds) {
        state.activeCategoryId = null
    }
}
