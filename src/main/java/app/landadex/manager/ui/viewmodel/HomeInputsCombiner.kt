/*
 * Assembles HomeApps.HomeInputs from its inputs; of refreshSnapshot only the selection-state map
 * is kept, and its Long first value is discarded.
 */
package app.landadex.manager.ui.viewmodel

private fun homeInputs(
    bundleState: HomeApps.HomeBundleState,
    prefs: HomePrefs,
    categoryPrefs: List<Any?>,
    updatesState: Map<String, AppPatchUpdate>,
    refreshSnapshot: Pair<Long, Map<String, SlotSelectionState>>,
) = HomeApps.HomeInputs(
    bundleState = bundleState,
    prefs = prefs,
    categoryPrefs = categoryPrefs,
    updatesState = updatesState,
    slotSelectionStatesMap = refreshSnapshot.second,
)
