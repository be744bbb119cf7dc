package app.landadex.manager.domain.repository

import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.data.room.apps.installed.SelectionPayload
import app.landadex.manager.patcher.patch.PatchSourceRef
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext

/**
 * The patched apps the manager knows of, and the patched APKs it keeps of them.
 */
class InstalledAppRepository(
    db: AppDatabase,
    private val fs: Filesystem,
) {
    private val dao = db.installedAppDao()

    private val changedSavedApks = MutableSharedFlow<Set<String>>(extraBufferCapacity = 16)

    /** Emits the package names whose saved patched APKs were deleted or moved. */
    val savedPatchedApkChanges: Flow<Set<String>> = changedSavedApks.asSharedFlow()

    fun getAll(): Flow<List<InstalledApp>> = dao.getAll().distinctUntilChanged()

    suspend fun get(packageName: String): InstalledApp? = dao.get(packageName)

    /** Whether other records were patched from the same original package. */
    suspend fun hasSiblingRecords(app: InstalledApp): Boolean =
        dao.countSiblings(app.originalPackageName, app.currentPackageName) > 0

    /**
     * Records an app as patched now with [patches] (bundle uid to patch names) from [sources] (bundle
     * uid to the name and version the run used), keeping the label an earlier record remembered.
     */
    suspend fun addOrUpdate(
        currentPackageName: String,
        originalPackageName: String,
        version: String,
        installType: InstallType,
        patches: Map<Int, Set<String>>,
        isClone: Boolean = false,
        appLabel: String? = null,
        sources: Map<Int, PatchSourceRef> = emptyMap(),
    ) {
        val previous = dao.get(currentPackageName)
        dao.upsertApp(
            InstalledApp(
                currentPackageName = currentPackageName,
                originalPackageName = originalPackageName,
                version = version,
                installType = installType,
                selectionPayload = SelectionPayload(
                    patches.map { (bundleUid, names) ->
                        SelectionPayload.BundleSelection(bundleUid, sources[bundleUid]?.name, sources[bundleUid]?.version, names.toList())
                    }
                ),
                patchedAt = System.currentTimeMillis(),
                appLabel = rememberedAppLabel(appLabel, currentPackageName, previous?.appLabel),
                isClone = isClone,
            )
        )
    }

    suspend fun delete(app: InstalledApp) = dao.delete(app)

    /** The saved patched APK of [app], under its current and its original package name. */
    fun savedPatchedApkFiles(app: InstalledApp): List<File> = listOf(
        fs.getPatchedAppFile(app.currentPackageName, app.version),
        fs.getPatchedAppFile(app.originalPackageName, app.version),
    ).distinct()

    /**
     * Deletes the saved patched APKs of [apps]. A record that only stood for its saved APK goes
     * with it once no copy is left.
     */
    suspend fun deleteSavedPatchedApks(apps: List<InstalledApp>) = withContext(Dispatchers.IO) {
        apps.forEach { app ->
            val left = deleteRetainedCopies(savedPatchedApkFiles(app))
            if (left.isEmpty() && !outlivesRetainedPatchedApk(app.installType)) dao.delete(app)
        }
        changedSavedApks.emit(apps.mapTo(mutableSetOf()) { it.currentPackageName })
    }

    /**
     * The saved patched APK of [app] was installed as [packageName] by [installType]: the record
     * moves to that package. A record that only stood for the saved APK is replaced; an
     * installed one is kept beside the new one.
     */
    suspend fun recordReinstall(app: InstalledApp, packageName: String, installType: InstallType) {
        val retainOld = outlivesRetainedPatchedApk(app.installType)
        dao.upsertApp(app.copy(currentPackageName = packageName, installType = installType))
        if (packageName != app.currentPackageName && !retainOld) dao.delete(app)
        changedSavedApks.emit(
            retainedPatchedApkOwners(app.currentPackageName, packageName, retainOld).toSet()
        )
    }
}

internal fun retainedPatchedApkOwners(
    oldPackageName: String,
    newPackageName: String,
    retainOldPackage: Boolean
): List<String> {
    // A renamed package that is not being retained means both names own the patched APK.
    return if (newPackageName != oldPackageName && !retainOldPackage) {
        listOf(oldPackageName, newPackageName)
    } else {
        listOf(oldPackageName)
    }
}

// A blank label or one that merely repeats the package name is not worth remembering.
internal fun rememberedAppLabel(
    installedLabel: String?,
    packageName: String,
    savedAppName: String?
): String? = installedLabel?.takeIf { it.isNotBlank() && it != packageName } ?: savedAppName

internal fun outlivesRetainedPatchedApk(installType: InstallType): Boolean =
    installType != InstallType.SAVED

internal fun deleteRetainedCopies(copies: List<File>): List<File> =
    copies.filter { copy ->
        runCatching { copy.delete() }
        // Returns the copies that survived deletion; a thrown error counts as a failed delete.
        copy.exists()
    }
