/*
 * Builds the list rows for saved patched APKs and supplies the delete, reinstall and uninstall
 * hooks that the SavedApksViewModel base calls. Rows are rebuilt whenever the tracked app list
 * emits or a saved patched APK change is signalled. Each rebuild runs on the IO dispatcher, and
 * mapLatest cancels any earlier rebuild still running. Each row pairs display data, taken from the
 * saved file, the package manager and AppDataResolver, with the tracked InstalledApp, which later
 * drives deletion, reinstall recording and uninstall targets.
 */
package app.landadex.manager.ui.viewmodel

import android.app.Application
import app.landadex.manager.R
import app.landadex.manager.domain.apk.InstalledPatchState
import app.landadex.manager.domain.apk.LocalApkSources
import app.landadex.manager.domain.installer.BatchUninstaller
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.OriginalApkRepository
import app.landadex.manager.patcher.util.NativeLibs
import app.landadex.manager.ui.screen.settings.system.ApkItemData
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.AppDataResolver
import app.landadex.manager.util.AppDataSource
import app.landadex.manager.util.PM
import app.landadex.manager.util.ResolverRecords
import app.landadex.manager.util.exportFileName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import java.io.File

class PatchedApksViewModel(
    application: Application,
    userMessages: UserMessages,
    batchUninstaller: BatchUninstaller,
    private val installedAppRepository: InstalledAppRepository,
    private val originalApkRepository: OriginalApkRepository,
    private val dataResolver: AppDataResolver,
    private val pm: PM,
    private val localApkSources: LocalApkSources,
) : SavedApksViewModel<PatchedApkRow>(application, userMessages, batchUninstaller) {

    /**
     * The getter builds a new flow on every access. combine emits only after both sources have
     * emitted, so the onStart empty set lets rows appear before any change signal arrives. The
     * signal's value is discarded and serves only as a trigger.
     */
    private val rowsFlow: Flow<List<PatchedApkRow>>
        get() = installedAppRepository.getAll()
            .combine(installedAppRepository.savedPatchedApkChanges.onStart { emit(emptySet()) }) { all, _ ->
                all
            }
            .mapLatest { apps ->
                withContext(Dispatchers.IO) {
                    // first() takes one snapshot of the downloaded originals per rebuild rather
                    // than following that flow.
                    val downloaded = originalApkRepository.getAll().first()
                    val records = ResolverRecords(apps, downloaded)

                    // mapNotNull drops apps with no existing saved patched file, and when several
                    // files exist, the first one that exists is used.
                    apps.mapNotNull { app ->
                        installedAppRepository.savedPatchedApkFiles(app).firstOrNull { it.exists() }?.let { file ->
                            // The tracked saved APK is the primary source of truth for details.
                            val snapshot = localApkSources.trackedAppSnapshot(app)
                            // This can be null even when a file was found; then the size comes
                            // from that file, the row's file is null and abis is empty.
                            val apk = snapshot.savedPatchedApk
                            val packageName = app.currentPackageName
                            val data = dataResolver.resolveAppData(
                                packageName, AppDataSource.PATCHED_APK, records,
                            )
                            val pkgInfo = snapshot.savedPatchedApkInfo
                            // A blank label or a failing lookup yields null, so the resolver's
                            // display name is used instead.
                            val label = pkgInfo?.let { info ->
                                runCatching { pm.label(info).takeIf(String::isNotBlank) }.getOrNull()
                            }
                            val shown = label ?: data.displayName
                            // isInstalledOnDevice is true only when the snapshot's patch state is
                            // Patched.
                            PatchedApkRow(
                                data = ApkItemData(
                                    packageName = packageName,
                                    displayName = shown,
                                    exportFileName = app.exportFileName(shown),
                                    version = app.version,
                                    fileSize = (apk ?: file).length(),
                                    file = apk,
                                    installType = app.installType,
                                    isInstalledOnDevice = snapshot.patchState == InstalledPatchState.Patched,
                                    abis = apk?.let(NativeLibs::abisOf) ?: emptyList(),
                                    packageInfo = snapshot.savedPatchedApkInfo ?: data.packageInfo,
                                    originalPackageName = app.originalPackageName,
                                ),
                                installedApp = app,
                            )
                        }
                    }
                }
            }

    override fun loadRows(): Flow<List<PatchedApkRow>> = rowsFlow

    override val deletedOneMessage = R.string.settings_system_patched_apks_deleted

    /**
     * Returns a copy with only the installed flag changed, so the base can update a row without a
     * full rebuild.
     */
    override fun PatchedApkRow.withInstalled(installed: Boolean): PatchedApkRow =
        copy(data = data.copy(isInstalledOnDevice = installed))

    override fun PatchedApkRow.uninstallTarget(): BatchUninstaller.Target =
        BatchUninstaller.Target(
            packageName = data.packageName,
            installType = data.installType,
            tracked = installedApp,
        )

    /**
     * Deletion goes through the repository by tracked app, not by file path, and the result is
     * always true.
     */
    override suspend fun deleteFiles(rows: List<PatchedApkRow>): Boolean {
        installedAppRepository.deleteSavedPatchedApks(rows.map { it.installedApp })
        return true
    }

    /**
     * onPersistApp records the reinstall against the row's tracked app, using the package name and
     * install type it is given, and always reports success.
     */
    override fun installRequest(row: PatchedApkRow, file: File): InstallQueueRequest =
        InstallQueueRequest(
            file = file,
            appName = row.data.displayName,
            originalPackageName = row.installedApp.originalPackageName,
            installedApp = row.installedApp,
            onPersistApp = { packageName, installType ->
                installedAppRepository.recordReinstall(row.installedApp, packageName, installType)
                true
            },
            onInstalled = onInstalledRequest(row),
        )
}
