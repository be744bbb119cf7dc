package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.batch.BatchPatchItem
import app.landadex.manager.domain.bundles.BundledAppTarget

/* ---- Resolve where to download an APK for the item ----------------------- */
/**
 * Source headers come only from the item's chosen bundle when one is set; otherwise every
 * bundle listed on the item contributes.
 */
internal suspend fun BatchPatcherViewModel.resolvedApkSearch(
    item: BatchPatchItem,

    version: String,
    target: BundledAppTarget
) = downloadUrlResolver.resolve(
    packageName = item.packageName,
    version = version,
    headers = patchBundleRepository.patchSourceHeaders(
        packageName = item.packageName,
        enabledPatchBundles = item.chosenBundleUid?.let { listOf(it) }
            ?: item.bundles.map { bundle -> bundle.uid },
    ),
    apkTarget = target
)
