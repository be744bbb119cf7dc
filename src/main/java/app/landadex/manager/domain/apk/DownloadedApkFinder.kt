/*
 * Finds a recent APK in the public Downloads folder whose manifest declares a given package. find
 * keeps only the five newest matching files and asks read about each one in turn until a package
 * name matches. read parses the manifest and stores the outcome, including failures, in a shared
 * LRU cache of 16 entries.
 */
package app.landadex.manager.domain.apk

import android.os.Environment
import android.util.Log
import android.util.LruCache
import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.util.APK_EXTENSIONS
import app.landadex.patcher.apk.ApkManifest
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Looks up a downloaded APK for a package, checking only the five newest candidates in Downloads.
 */
class DownloadedApkFinder(private val filesystem: Filesystem) {
    /**
     * Holds Read wrappers rather than bare results, so a failed parse (null) can be cached too;
     * LruCache rejects null values.
     */
    private val readCache = LruCache<String, Read>(16)

    suspend fun find(packageName: String, since: Long): DownloadedApk? = withContext(Dispatchers.IO) {
        if (!filesystem.hasStoragePermission()) return@withContext null

        // listFiles returns null when Downloads cannot be listed, and orEmpty turns that into no
        // candidates.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .listFiles()
            .orEmpty()
            .filter { it.isCandidate(since) }
            .sortedByDescending(File::lastModified)
            .take(5)
            .firstNotNullOfOrNull { file ->
                read(file)?.takeIf { it.packageName == packageName }
            }
    }

    /**
     * Hidden files are skipped, and since is inclusive, so a file modified exactly at since still
     * counts.
     */
    fun File.isCandidate(since: Long): Boolean =
        isFile && !name.startsWith('.') && extension.lowercase() in APK_EXTENSIONS && lastModified() >= since

    fun read(file: File): DownloadedApk? {
        // Keyed by path, size and modification time so changed files are read again.
        val key = "${file.absolutePath}:${file.length()}:${file.lastModified()}"
        readCache.get(key)?.let { return it.apk }

        val downloaded = try {
            DownloadedApk(file, ApkManifest.of(file).packageName)
        } catch (error: Exception) {
            Log.d("Landadex Manager", "Downloaded file ${file.name} is not a readable APK yet", error)
            null
        }
        // A failure is cached under the same key, so the file is parsed again only once its size
        // or modification time changes.
        readCache.put(key, Read(downloaded))
        return downloaded
    }

    class Read(val apk: DownloadedApk?)
}
