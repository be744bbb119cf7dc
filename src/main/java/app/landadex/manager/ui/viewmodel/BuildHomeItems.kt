/*
 * Builds one home item per visible and hidden slot, running buildSlotItem for each slot
 * concurrently in the given scope.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.model.HomeAppSlot

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

private suspend fun buildHomeItems(
    scope: CoroutineScope,
    visibleSlots: List<HomeAppSlot>,
    hiddenSlots: List<HomeAppSlot>,
    metadata: Map<String, HomeAppMetadata>,
    bundleNames: Map<String, String>,
    installedPackages: HashSet<String>,
    updatesMap: Map<String, AppPatchUpdate>,
    homeApps: HomeApps,
    compatibleVersions: Map<String, String?>,
    ignoredVersions: Map<String, String>,
    trackedSnapshots: Map<String, String>,
    patchedFrom: Map<String, String>,
): List<Any> {
    // Visible slots come first, so items for hidden slots follow all visible ones in the result.
    val allSlots = visibleSlots + hiddenSlots
    val deferred = allSlots.map { slot ->
        scope.async {
            buildSlotItem(
                slot, metadata, bundleNames, installedPackages,
                updatesMap, homeApps,
                compatibleVersions, ignoredVersions,
                trackedSnapshots, patchedFrom,
            )
        }
    }
    // awaitAll keeps the input order, and if any build fails its exception is rethrown here.
    return deferred.awaitAll()
}
