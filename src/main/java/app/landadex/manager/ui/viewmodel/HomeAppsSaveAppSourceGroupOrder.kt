/*
 * Persists a manual bundle order and switches the sort preference to manual.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.first

suspend fun saveAppSourceGroupOrder(homeApps: HomeApps, sourceUids: List<Int>) {
    val normalized = sourceUids.distinct()
    val allSourceUids = homeApps.patchBundleRepository.sources.first().map { it.uid }
    // Requested uids stay first, then unlisted sources in repository order: [3,1,3] with sources
    // [1,2,3,4] gives [3,1,2,4].
    val orderedUids = normalized + allSourceUids.filterNot(normalized.toSet()::contains)

    homeApps.prefs.sourceBundleSortMode.update("MANUAL")
    homeApps.patchBundleRepository.reorderBundles(orderedUids)
}
