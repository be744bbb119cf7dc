/*
 * Wraps the repository bundle state together with the tracked1, tracked2, inspect1 and inspect2
 * maps, in that order, into one HomeApps.HomeBundleState value.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.repository.PatchBundleRepository

private fun homeBundleState(
    bundleState: PatchBundleRepository.BundleState,
    tracked1Map: Map<String, Int>,
    tracked2Map: Map<String, Int>,
    inspect1Map: Map<String, Long>,
    inspect2Map: Map<String, Long>,
) = HomeApps.HomeBundleState(bundleState, tracked1Map, tracked2Map, inspect1Map, inspect2Map)
