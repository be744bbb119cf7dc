/*
 * Builds the Original APKs list by pruning stale repository entries and then mapping each stored
 * APK to a row with its resolved display name, export file name, file presence, device install
 * status and native ABIs. Every list the repository emits is remapped on the IO dispatcher, and
 * mapLatest cancels a mapping still in progress when a newer list arrives. The overrides below
 * adjust, uninstall, delete and install those rows.
 */
package app.landadex.manager.ui.viewmodel

import android.app.Application

import app.landadex.manager.R
import app.landadex.manager.domain.installer.BatchUninstaller
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.OriginalApkRepository
import app.landadex.manager.patcher.util.NativeLibs
import app.landadex.manager.ui.screen.settings.system.ApkItemData
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.ApkExportData
import app.landadex.manager.util.AppDataResolver
import app.landadex.manager.util.AppDataSource
import app.landadex.manager.util.ExportNameFormatter
import app.landadex.manager.util.PM
import app.landadex.manager.util.ResolverRecords

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapLatest

/**
 * View model for the "Original APKs" page — the stored, unpatched APK copies.
 * Row/selection plumbing and batch install/uninstall are inherited from
 * [SavedApksViewModel]; this class supplies the rows from
 * [OriginalApkRepository] and deletes them there ([deleteFiles]).
 */
class OriginalApksViewModel(
    application: Application,
    userMessages: UserMessages,
    batchUninstaller: BatchUninstaller,
    private val originalApkRepository: OriginalApkRepository,
    private val installedAppRepository: InstalledAppRepository,
    private val dataResolver: AppDataResolver,
    private val pm: PM,
) : SavedApksViewModel<OriginalApkRow>(
    application,
    userMessages,
    batchUninstaller,
) {
    override val deletedOneMessage = R.string.settings_system_original_apks_deleted

    override fun loadRows(): Flow<List<OriginalApkRow>> = flow {
        // Drop entries whose files are gone before emitting the stored list
        originalApkRepository.pruneMissingApks()
        // emitAll keeps collecting getAll, so each later repository change is remapped, while
        // pruning runs only once per collection, before the first list.
        emitAll(originalApkRepository.getAll())
    }.mapLatest { originals ->
      withContext(Dispatchers.IO) {
        // first takes one snapshot of installed apps per emitted list, so a change to installed
        // apps alone does not rebuild the rows.
        val installedApps = installedAppRepository.getAll().first()
        // One records object is shared by every resolveAppData call in this pass, so all rows
        // resolve against the same snapshot.
        val records = ResolverRecords(installedApps, originals)

        originals.map { apk ->
            val resolved = dataResolver.resolveAppData(
                apk.packageName,
                AppDataSource.ORIGINAL_APK,
                records,
            )

            // A missing file gives null here, so the row carries no file and abis falls back to an
            // empty list through orEmpty.
            val file = File(apk.filePath).takeIf(File::exists)

            // isInstalledOnDevice comes from a package-manager lookup for each row rather than
            // from the installed-app snapshot above.
            OriginalApkRow(
                data = ApkItemData(
                    packageName = apk.packageName,
                    displayName = resolved.displayName,
                    exportFileName = ExportNameFormatter.format(
                        ApkExportData(resolved.displayName, apk.packageName, apk.version),
                    ),
                    version = apk.version,
                    fileSize = apk.fileSize,
                    file = file,
                    isInstalledOnDevice = pm.getPackageInfo(apk.packageName) != null,
                    abis = file?.let(NativeLibs::abisOf).orEmpty(),
                    packageInfo = resolved.packageInfo,
                ),
                apk = apk,
            )
        }
      }
    }

    /**
     * Only the installed flag changes, and copy keeps every other field, so one row can be updated
     * without reloading the list.
     */
    override fun OriginalApkRow.withInstalled(installed: Boolean) =
        copy(data = data.copy(isInstalledOnDevice = installed))

    override fun OriginalApkRow.uninstallTarget() =
        BatchUninstaller.Target(packageName = data.packageName, installType = data.installType)

    override suspend fun deleteFiles(rows: List<OriginalApkRow>): Boolean {
        // Rows are deleted one at a time in list order, so an exception stops the loop and leaves
        // the later rows stored.
        rows.forEach { originalApkRepository.delete(it.apk) }
        // The result is true whenever every delete call returns without throwing.
        return true
    }

    /**
     * Installs the stored original APK copy; installation is always allowed,
     * whatever is currently installed.
     */
    override fun installRequest(row: OriginalApkRow, file: File) = InstallQueueRequest(
        file = file,
        appName = row.data.displayName,
        originalPackageName = row.data.packageName,
        onInstalled = onInstalledRequest(row),
    )
}
