package app.landadex.manager.ui.screen.home

// Keeps the local order of still present categories and appends new ones at the end.
internal fun HomeAppsSectionState.syncCategoryOrder(
    isSourceCategoryView: Boolean,
    apps: HomeAppListUi
) {
    // Skipped while custom categories are being dragged, so a sync cannot undo the order mid-drag.
    if (isCategoryReorderMode && !isSourceCategoryView) return

    val loadedCategoryIds = apps.categoryState.categories.map { it.id }
    val keptLocalOrder = localCategoryOrder.filter { it in loadedCategoryIds }
    val appendedOrder = loadedCategoryIds.filterNot { it in keptLocalOrder }

    localCategoryOrder = keptLocalOrder + appendedOrder
}
