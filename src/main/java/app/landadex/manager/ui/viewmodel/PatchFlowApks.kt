package app.landadex.manager.ui.viewmodel

import android.app.Application
import android.net.Uri
import android.os.Build
import android.util.Log
import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.domain.apk.InstalledApkInfo
import app.landadex.manager.domain.apk.LocalApkSources
import app.landadex.manager.domain.apk.SavedApkInfo
import app.landadex.manager.domain.apk.apkSignatureCheckable
import app.landadex.manager.domain.repository.OriginalApkRepository
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.patcher.patch.ApkFormFactorResolver
import app.landadex.manager.patcher.split.SplitApkInspector
import app.landadex.manager.patcher.split.SplitApkPreparer
import app.landadex.manager.ui.model.SelectedApp
import app.landadex.manager.ui.screen.shared.readableLabel
import app.landadex.manager.util.AppDataResolver
import app.landadex.manager.util.PM
import app.landadex.manager.util.copyApkInto
import app.landadex.manager.util.isSystemApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * APK acquisition for the patch flow: loading a picked file, an installed or a saved
 * APK, reading the installed-app catalogue the picker browses, and digesting the
 * signing certificate. The one piece of state it leans on is the bundle metadata
 * repository's per-package signature map, to judge whether a digest can be checked.
 */
class PatchFlowApks(
    private val app: Application,
    private val pm: PM,
    private val filesystem: Filesystem,
    private val appDataResolver: AppDataResolver,
    private val localApkSources: LocalApkSources,
    private val originalApkRepository: OriginalApkRepository,
    private val patchBundleRepository: PatchBundleRepository,
) {
    /**
     * Load and validate an APK from a [Uri] picked via the file chooser.
     * Returns a [ApkLoadResult.Success] on success, or a typed failure case.
     * The copied file is deleted again for any result other than success.
     */
    suspend fun load(uri: Uri): ApkLoadResult = withContext(Dispatchers.IO) {
        // A null copy means the URI gave no readable content and maps to Unreadable; a thrown
        // error maps to IoError. Either way no file exists yet, so there is nothing to delete.
        val copied = try {
            copyApkInto(uri, filesystem.uiTempDir, "temp_apk", app.contentResolver)
                ?: return@withContext ApkLoadResult.Unreadable
        } catch (error: Exception) {
            Log.e(TAG, "Failed to load APK", error)
            return@withContext ApkLoadResult.IoError
        }

        try {
            // The lambda's result becomes the load result. Parsing, identity and digests all read
            // the representative APK, while the selection keeps the whole copied file.
            val result = SplitApkInspector.withRepresentativeApk(
                copied, filesystem.uiTempDir
            ) { representativeApk ->
                val packageInfo = pm.getPackageInfo(representativeApk)
                // Archive signatures are requested because the file is not installed. A null
                // identity means the file could not be parsed as an APK.
                val identity = pm.getApkIdentity(
                    representativeApk,
                    packageInfo,
                    includeArchiveSignatures = true
                ) ?: return@withRepresentativeApk ApkLoadResult.NotAnApk

                // An APK that is already patched is rejected before any selection is built, so the
                // copy is deleted below.
                if (localApkSources.isPatchedApk(representativeApk, identity.packageName)) {
                    return@withRepresentativeApk ApkLoadResult.AlreadyPatched
                }

                // Digests are computed only when apkSignatureCheckable accepts this SDK level
                // together with the signatures the bundles declare. Otherwise they stay null and
                // no hashing is done.
                ApkLoadResult.Success(
                    app = SelectedApp.Local(
                        packageName = identity.packageName,
                        version = identity.versionName ?: "unknown",
                        versionCode = identity.versionCode,
                        file = copied,
                        temporary = true,
                    ),
                    icon = packageInfo?.let { appDataResolver.detachedArchiveIcon(it) },
                    label = packageInfo?.let {
                        // When no PackageInfo could be read, the label falls back to the one from
                        // the APK identity.
                        it.readableLabel(app.packageManager)
                    } ?: identity.label,
                    certificates = if (apkSignatureCheckable(Build.VERSION.SDK_INT, declaredSignatures(identity.packageName)))
                        pm.getApkFileSignatureHashes(representativeApk)
                    else null,
                )
            }
            if (result == ApkLoadResult.NotAnApk) {
                Log.w(TAG, "Picked file ${copied.name} could not be parsed as an APK")
            }
            // Only a Success keeps the temp copy, because its SelectedApp.Local points at that
            // file. Every other result removes it.
            if (result !is ApkLoadResult.Success) copied.delete()
            result
        } catch (error: Exception) {
            Log.e(TAG, "Failed to load APK", error)
            copied.delete()
            ApkLoadResult.IoError
        }
    }

    /**
     * Copy an already-installed app's APK files into the temp dir.
     */
    fun copyInstalled(packageName: String, installedApk: InstalledApkInfo): SelectedApp.Local {
        // The base APK and its split paths are copied together into the UI temp dir, so the
        // selection does not depend on the installed files.
        val file = SplitApkPreparer.copyInstalledApp(
            packageName = packageName,
            sourceDir = installedApk.apkPath,
            splitSourceDirs = installedApk.splitPaths,
            tempDir = filesystem.uiTempDir,
        )
        return SelectedApp.Local(
            packageName = packageName,
            version = installedApk.version,
            versionCode = installedApk.versionCode,
            file = file,
            temporary = true,
            fromInstalled = true,
        )
    }

    /**
     * Use a saved original APK as the patch source. Returns null if the on-disk file
     * no longer exists.
     */
    suspend fun useSaved(packageName: String, savedApk: SavedApkInfo): SelectedApp.Local? {
        val file = File(savedApk.filePath)
        // A stale saved entry returns null before markUsed, so a missing file is never recorded as
        // used.
        if (!file.exists()) return null
        originalApkRepository.markUsed(packageName)
        // The saved file is used in place, not copied into the temp dir.
        return SelectedApp.Local(
            packageName = packageName,
            version = savedApk.version,
            versionCode = savedApk.versionCode,
            file = file,
            temporary = false,
        )
    }

    /**
     * Resolve the form factor of [selectedApp].
     */
    suspend fun formFactor(selectedApp: SelectedApp) = when (selectedApp) {
        is SelectedApp.Local -> ApkFormFactorResolver.resolve(selectedApp.file)
    }

    /**
     * Enumerate installed apps the user could plausibly want to patch. Excludes Landadex
     * itself, already-patched installs, and packages without an existing base APK or
     * a version name.
     */
    suspend fun installedApps(): List<InstalledAppPickerItem> = withContext(Dispatchers.IO) {
        pm.getInstalledPackages()
            .mapNotNull { packageInfo ->
                val applicationInfo = packageInfo.applicationInfo
                // Packages whose base APK path no longer exists on disk are skipped. Splits are
                // only filtered, so a missing split is dropped rather than excluding the app.
                val apkPath = applicationInfo?.sourceDir?.takeIf { File(it).exists() }
                // A blank version name counts as missing.
                val version = packageInfo.versionName?.takeUnless { it.isBlank() }
                if (
                    packageInfo.packageName == app.packageName ||
                    applicationInfo == null ||
                    apkPath == null ||
                    version == null
                ) {
                    null
                } else {
                    InstalledAppPickerItem(
                        packageName = packageInfo.packageName,
                        label = pm.label(packageInfo),
                        packageInfo = packageInfo,
                        isSystemApp = applicationInfo.isSystemApp,
                        info = InstalledApkInfo(
                            version = version,
                            versionCode = pm.getVersionCode(packageInfo),
                            apkPath = apkPath,
                            splitPaths = applicationInfo.splitSourceDirs
                                ?.filter { File(it).exists() }
                                .orEmpty(),
                        ),
                    )
                }
            }
            .let { candidates ->
                val patchedPackages = localApkSources
                    .patchedInstalls(candidates.map(InstalledAppPickerItem::packageInfo))
                // Patched installs are detected in one call over all candidates. Sorting by the
                // lowercased label keeps the order case-insensitive.
                candidates
                    .filterNot { it.packageName in patchedPackages }
                    .sortedBy { it.label.lowercase() }
            }
    }

    /**
     * For a split bundle, only the representative APK's signing digests are returned.
     */
    suspend fun certificates(file: File): Set<String> = withContext(Dispatchers.IO) {
        SplitApkInspector.withRepresentativeApk(
            file, filesystem.uiTempDir
        ) { representativeApk -> pm.getApkFileSignatureHashes(representativeApk) }
    }

    // Signatures the patch bundles declare for this package, or null when none are known.
    private fun declaredSignatures(packageName: String) =
        patchBundleRepository.appMetadata.value[packageName]?.signatures

    private companion object {
        private const val TAG = "Landadex Manager"
    }
}
