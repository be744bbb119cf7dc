/*
 * Builds export metadata from package info plus selected bundle metadata, clone status and
 * version, returning null when no package info is available.
 */
package app.landadex.manager.ui.viewmodel

import android.content.pm.PackageInfo
import app.landadex.manager.util.ApkExportData
import app.landadex.manager.util.exportData

internal class PatcherViewModelBuildExportMetadata(
    private val packageInfo: PackageInfo?,
    private val model: PatcherViewModel
) {
    suspend operator fun invoke(): ApkExportData? {
        // Uses the given package info first and falls back to the patched app, so both being null
        // gives null.
        val pkgInfo = packageInfo ?: model.patchedApp() ?: return null
        return exportData(
            model.pm,
            pkgInfo,
            model.collectSelectedBundleMetadata(),
            model.producedClone(pkgInfo.packageName),
            model.version
        )
    }
}
