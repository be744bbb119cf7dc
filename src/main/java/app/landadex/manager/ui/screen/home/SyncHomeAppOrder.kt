/*
 * Prunes the selection and drag order to the current app list; outside reorder mode, the order is
 * replaced outright.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.screen.shared.SelectionState

/**
 * Keep selection and local drag order aligned with the canonical list (add/remove only).
 */
internal fun syncHomeAppOrder(
    homeAppItems: List<HomeAppItem>,
    selectedPackages: SelectionState,
    state: HomeAppsSectionState,
) {
    val currentIds = homeAppItems.map { it.id }.toSet()
    selectedPackages.retain { pkg -> pkg in currentIds }
    // A selection emptied by removed apps also ends multi-select mode.
    if (selectedPackages.isEmpty()) state.isMultiSelectMode = false

    if (!state.isReorderMode) {
        state.localOrder = homeAppItems.map { it.id }
        return
    }

    val currentSet = currentIds
    val scopedSource = state.scopedSourceOrder?.filter { it in currentSet }
    state.scopedSourceOrder = scopedSource

    // Kept ids hold their dragged positions and new ids go last: local [b,a,c] with current
    // {a,b,d} gives [b,a,d].
    val preserved = state.localOrder.filter { it in currentSet }
    val missing = currentSet.filterNot { it in preserved.toSet() }
    state.localOrder = preserved + missing
}
