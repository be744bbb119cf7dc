/*
 * Forwards one slot and the shared lookup maps to buildItem unchanged, with the slot moved to the
 * last argument.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.model.HomeAppSlot

/**
 * buildHomeItems runs these calls concurrently, so they all read the same maps and set at once.
 */
private suspend fun buildSlotItem(
    slot: HomeAppSlot,
    metadata: Map<String, HomeAppMetadata>,
    bundleNames: Map<String, String>,
    installedPackages: HashSet<String>,
    updatesMap: Map<String, AppPatchUpdate>,
    homeApps: HomeApps,
    compatibleVersions: Map<String, String?>,
    ignoredVersions: Map<String, String>,
    trackedSnapshots: Map<String, String>,
    patchedFrom: Map<String, String>,
): Any = buildItem(
    metadata,
    bundleNames,
    installedPackages,
    updatesMap,
    homeApps,
    compatibleVersions,
    ignoredVersions,
    trackedSnapshots,
    patchedFrom,
    slot,
)
