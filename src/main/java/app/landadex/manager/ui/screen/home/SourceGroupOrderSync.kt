package app.landadex.manager.ui.screen.home

// Keeps the local order of still present source groups and appends new ones at the end.
internal fun HomeAppsSectionState.syncSourceGroupOrder(
    isSourceCategoryView: Boolean,
    apps: HomeAppListUi
) {
    // Skipped while source groups are being dragged, so a sync cannot overwrite the order
    // mid-drag.
    if (isCategoryReorderMode && isSourceCategoryView) return

    val sourceGroupUids = apps.sourceGroups.map { it.uid }
    // For example, a local order [b, a] with loaded [a, b, c] gives [b, a, c].
    val keptLocalOrder = localSourceGroupOrder.filter { it in sourceGroupUids }
    val appendedOrder = sourceGroupUids.filterNot { it in keptLocalOrder }

    localSourceGroupOrder = keptLocalOrder + appendedOrder
}
