package app.landadex.manager.domain.repository

import android.util.Log
import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.data.room.apps.original.OriginalApk
import app.landadex.manager.patcher.util.NativeLibs
import java.io.File
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Repository for managing saved original (unpatched) APK files.
 *
 * Original APKs are stored per package name + version.
 */
class OriginalApkRepository(
    db: AppDatabase,
    fs: Filesystem
) {
    private val dao = db.originalApkDao()
    private val originalApksDir = fs.originalApksDir

    /**
     * Get the cached original APK for a package.
     *
     * @param packageName The package name to look up.
     * @return The OriginalApk entity, or null if none cached.
     */
    suspend fun get(packageName: String) = dao.get(packageName)

    /**
     * Get all saved original APKs.
     *
     * @return Flow of all cached original APKs.
     */
    fun getAll() = dao.getAll().distinctUntilChanged()

    /**
     * Update the last-used timestamp for a package.
     *
     * @param packageName The package name whose last-used time should be updated.
     */
    suspend fun markUsed(packageName: String) {
        // Stored as epoch milliseconds, the same clock as lastUsed.
        dao.updateLastUsed(packageName, System.currentTimeMillis())
    }

    /**
     * Delete the original APK cache entry for a package.
     *
     * Also removes the corresponding file from disk.
     *
     * @param apk The APK entity to delete.
     */
    suspend fun delete(apk: OriginalApk) = withContext(Dispatchers.IO) {
        val file = File(apk.filePath)
        // A missing file does not stop the database row from being removed.
        if (file.exists()) file.delete()
        dao.delete(apk)
    }

    /** Removes the entries whose file is gone. */
    suspend fun pruneMissingApks() = withContext(Dispatchers.IO) {
        dao.getAll().first()
            .filterNot { File(it.filePath).exists() }
            .forEach { dao.delete(it) }
    }

    /**
     * Store an original APK file and record it in the database.
     *
     * Deletes any existing cached original APK for the same package after saving,
     * unless it is the source file itself or the new file.
     *
     * @param packageName The package name of the app.
     * @param version The version of the original APK.
     * @param sourceFile The source APK file to copy into the cache.
     * @param consumeSource Whether [sourceFile] may be moved rather than copied.
     * @return The stored APK file, or null if the operation failed.
     */
    suspend fun saveOriginalApk(
        packageName: String,
        version: String,
        sourceFile: File,
        consumeSource: Boolean = false
    ): File? = withContext(Dispatchers.IO) {
        try {
            // A blank version becomes "unspecified", so the name never has an empty segment:
            // version "" gives "<pkg>_unspecified_original.apk".
            val safePkg = packageName.sanitize()
            val safeVer = version.ifBlank { "unspecified" }.sanitize()
            val destFile = originalApksDir.resolve("${safePkg}_${safeVer}_original.apk")

            // Existing original APK, removed once the new one is saved
            val old = dao.get(packageName)

            retainOriginalApk(sourceFile, destFile, consumeSource)

            // Save to database
            dao.upsert(
                OriginalApk(
                    packageName = packageName,
                    version = version,
                    filePath = destFile.absolutePath,
                    lastUsed = System.currentTimeMillis(),
                    fileSize = destFile.length()
                )
            )

            old?.let {
                val oldFile = File(it.filePath)
                // File equality compares path names, so this spares the cache entry when it is
                // itself being re-saved or is the new file.
                if (oldFile.exists() && oldFile != sourceFile && oldFile != destFile) {
                    oldFile.delete()
                    Log.d(TAG, "Deleted old original APK for $packageName")
                }
            }

            Log.d(TAG, "Saved original APK for $packageName v$version")
            destFile
        } catch (e: Exception) {
            // Any failure yields null; the old file is kept.
            Log.e(TAG, "Failed to save original APK for $packageName", e)
            null
        }
    }

    private fun String.sanitize() = replace(Regex("[^A-Za-z0-9._-]"), "_")

    companion object {
        private const val TAG = "OriginalApkRepository"
    }
}

internal fun copyThroughStaging(source: File, destination: File) {
    val staged = File(destination.path + ".part")
    // Writing to a ".part" sibling first means the destination is only ever replaced by a complete
    // copy; on failure the partial file is removed and the error rethrown.
    try {
        source.copyTo(staged, overwrite = true)
        Files.move(staged.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING)
    } catch (throwable: Exception) {
        staged.delete()
        throw throwable
    }
}

internal fun stripThroughStaging(source: File, destination: File, remove: List<String>): Boolean {
    val staged = File(destination.path + ".part")
    return try {
        if (!NativeLibs.writeStripped(source, staged, remove)) return false
        Files.move(staged.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING)
        true
    } catch (throwable: Exception) {
        staged.delete()
        throw throwable
    }
}

internal fun moveIntoPlace(source: File, destination: File) {
    try {
        Files.move(
            source.toPath(),
            destination.toPath(),
            StandardCopyOption.ATOMIC_MOVE,
            StandardCopyOption.REPLACE_EXISTING
        )
    } catch (_: AtomicMoveNotSupportedException) {
        // When the filesystem cannot rename atomically, this falls back to a staged copy.
        copyThroughStaging(source, destination)
    }
}

internal fun retainOriginalApk(source: File, destination: File, consumeSource: Boolean) {
    // When source and destination are the same file, there is nothing to move or copy.
    if (source == destination) return
    if (consumeSource) {
        moveIntoPlace(source, destination)
    } else {
        copyThroughStaging(source, destination)
    }
}
