/*
 * Stores an installed-app record for a batch item through installedAppRepository, taking the
 * version from the patched build's export data before the item's own version.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.domain.batch.BatchPatchItem

/* ---- Persist: what has been installed ------------------------------------ */
/** Record `item` as installed. Returns whether a record was produced. */
internal suspend fun BatchPatcherViewModel.persistInstalled(
    item: BatchPatchItem,
    packageName: String,
    installType: InstallType
): Boolean {
    // With neither version known, nothing is written and false comes back. Example: a null
    // patchedBuild and a version of "1.2" record "1.2".
    val installedVersion = item.patchedBuild?.exportData?.appVersion ?: item.version ?: return false

    installedAppRepository.addOrUpdate(
        currentPackageName = packageName,
        originalPackageName = item.packageName,
        isClone = item.producesCloneAs(packageName),
        version = installedVersion,
        installType = installType,
        patches = item.selection,
        sources = item.patchSourcesByUid,
    )
    return true
}
