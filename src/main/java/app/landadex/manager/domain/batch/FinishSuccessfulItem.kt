/*
 * Finishes one successful batch item by reading the built APK's package info, saving the original
 * APK unless the merged one was kept, and storing the patch configuration under a clone-aware key.
 * It then optionally copies the APK to a stable path and records it as a saved install. It returns
 * a PatchedBuild, or null when the output file is missing.
 */
package app.landadex.manager.domain.batch

import android.util.Log
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.domain.repository.copyThroughStaging
import app.landadex.manager.ui.model.SelectedApp
import app.landadex.manager.ui.model.builtConfigurationKey
import app.landadex.manager.util.ApkExportData
import app.landadex.manager.util.exportData
import kotlinx.coroutines.flow.first
import java.io.File

internal class FinishSuccessfulItem(
    private val coordinator: BatchPatchCoordinator,
    private val item: BatchPatchItem,
    private val selectedApp: SelectedApp,
    private val outputFile: File,
    private val mergedApkKept: Boolean
) {
    suspend operator fun invoke(): PatchedBuild? {
        if (!outputFile.exists()) return null

        val packageInfo = coordinator.pm.getPackageInfo(outputFile)
        // The version falls back from a non-blank versionName to the item's version, then to
        // "unspecified". The package name falls back to the item's own when the APK can't be read.
        val version =
            packageInfo?.versionName?.takeIf(String::isNotBlank) ?: item.version ?: "unspecified"
        val packageName = packageInfo?.packageName ?: item.packageName

        if (!mergedApkKept) coordinator.saveOriginalApk(item, selectedApp, version)

        // Clone status comes from the package name the APK actually carries. The key combines it
        // with the original package name.
        val effectiveIsClone = item.producesCloneAs(packageName)
        val key = builtConfigurationKey(item.packageName, packageName, effectiveIsClone)
        val exportData =
            packageInfo?.let {
                exportData(
                    coordinator.pm,
                    it,
                    item.patchSources,
                    effectiveIsClone,
                    item.version ?: version
                )
            } ?: ApkExportData(item.appName, packageName, version, item.patchSources, effectiveIsClone)
        coordinator.savedConfiguration.save(
            key,
            item.selection,
            item.chosenBundleUid?.let {
                // With a chosen bundle, every currently enabled bundle uid is stored. Otherwise
                // the item's bundle uids are stored in order, or the selection's keys if it has
                // none.
                coordinator.patchBundleRepository.enabledBundlesInfoFlow.first().keys
            } ?: item.bundles.mapTo(linkedSetOf(), BatchBundleRef::uid).ifEmpty { item.selection.keys },
            item.options.takeIf { item.selectedByHand },
            seenPatches = item.bundles.associate { bundle -> bundle.uid to bundle.patchNames },
            otherBuildPatches =
                item.bundles.associate { bundle -> bundle.uid to bundle.otherBuildPatchNames }
        )
        if (!coordinator.prefs.savePatchedApks.get()) return PatchedBuild(outputFile, exportData, false)

        val stableOutput = coordinator.fs.getPatchedAppFile(packageName, version)
        // A failed copy is logged and the temporary output is used instead. The build still
        // finishes, and its retained flag comes out false.
        val patchedFile =
            runCatching {
                stableOutput.parentFile?.mkdirs()
                copyThroughStaging(outputFile, stableOutput)
                stableOutput
            }.getOrElse { error ->
                Log.w("Landadex BatchPatcher", "Failed to retain patched APK for ${item.packageName}", error)
                outputFile
            }
        coordinator.installedAppRepository.addOrUpdate(
            currentPackageName = packageName,
            originalPackageName = item.packageName,
            version = version,
            installType = InstallType.SAVED,
            patches = item.selection,
            sources = item.patchSourcesByUid,
            isClone = effectiveIsClone
        )

        return PatchedBuild(patchedFile, exportData, patchedFile != outputFile)
    }
}
