package app.pelbetix.manager.domain.repository

import android.util.Log
import app.pelbetix.manager.data.platform.Filesystem
import app.pelbetix.manager.data.room.AppDatabase
import app.pelbetix.manager.data.room.apps.original.OriginalApk
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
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
    suspend fun get(packageName: String) = dao.getByPackageName(packageName)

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
        // Stored as epoch milliseconds, the same clock as addedAtTimestamp.
        dao.markUsed(System.currentTimeMillis(), packageName)
    }

    /**
     * Delete the original APK cache entry for a package.
     *
     * Also removes the corresponding file from disk.
     *
     * @param apk The APK entity to delete.
     */
    suspend fun delete(apk: OriginalApk) = withContext(Dispatchers.IO) {
        val file = java.io.File(apk.filePath)
        // A missing file does not stop the database row from being removed.
        if (file.exists()) file.delete()
        dao.delete(apk)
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
     * @return The stored APK file, or null if the operation failed.
     */
    suspend fun saveOriginalApk(
        packageName: String,
        version: String,
        sourceFile: File
    ): File? = withContext(Dispatchers.IO) {
        try {
            // Existing original APK, removed once the new one is saved
            val oldFile = dao.getByPackageName(packageName)?.let { java.io.File(it.filePath) }

            // Copy to cache directory
            val safePkg = packageName.sanitize()
            // A blank version becomes "unspecified", so the name never has an empty segment:
            // version "" gives "<pkg>_unspecified_original.apk".
            val safeVer = version.ifBlank { "unspecified" }.sanitize()
            val destFile = originalApksDir.resolve("${safePkg}_${safeVer}_original.apk")
            // Copying a file onto its own path is skipped. The old cached file at the same path is
            // replaced through a temporary copy. Otherwise copyTo does not overwrite, so
            // an existing destination throws and the call returns null.
            if (sourceFile != destFile) {
                if (destFile == oldFile && destFile.exists()) {
                    val tmpFile = File(destFile.path + ".tmp")
                    sourceFile.copyTo(tmpFile, overwrite = true)
                    check(tmpFile.renameTo(destFile)) { "Could not replace ${destFile.path}" }
                } else {
                    sourceFile.copyTo(destFile)
                }
            }

            // Save to database
            dao.insert(
                app.pelbetix.manager.data.room.apps.original.OriginalApk(
                    packageName = packageName,
                    version = version,
                    filePath = destFile.absolutePath,
                    addedAtTimestamp = System.currentTimeMillis(),
                    fileSize = destFile.length()
                )
            )

            // File equality compares path names, so this spares the cache entry when it is
            // itself being re-saved or is the new file.
            if (oldFile != null && oldFile.exists() && oldFile != sourceFile && oldFile != destFile) {
                oldFile.delete()
                Log.d(TAG, "Deleted old original APK for $packageName")
            }

            Log.d(TAG, "Saved original APK for $packageName v$version")
            destFile
        } catch (e: Exception) {
            // Any failure yields null; the old file is kept.
            Log.e(TAG, "Failed to save original APK for $packageName", e)
            null
        }
    }

    companion object {
        private const val TAG = "OriginalApkRepository"
    }
}
