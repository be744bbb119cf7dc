package app.landadex.manager.data.platform

import android.app.Application
import android.os.StatFs
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.landadex.manager.domain.repository.StorageStats as Usage

/** Measures the app's storage use by kind. */
class StorageStats(private val app: Application, val fs: Filesystem) {
    suspend fun collect(): Usage = withContext(Dispatchers.IO) {
        val known = listOf(
            fs.originalApksDir, fs.patchedAppsDir, fs.patchBundlesDir, fs.keystoreFile,
            fs.httpCacheDir, fs.installerShareDir, fs.tempDir, fs.uiTempDir
        )
        Usage(
            originalApksBytes = fs.originalApksDir.size(),
            patchedApksBytes = fs.patchedAppsDir.size(),
            patchBundlesBytes = fs.patchBundlesDir.size(),
            keystoreBytes = fs.keystoreFile.size(),
            // The rest of the app's folders, less what is counted on its own.
            appDataBytes = listOf(app.filesDir, app.cacheDir).sumOf { it.size(exclude = known) },
            httpCacheBytes = fs.httpCacheDir.size(),
            installerShareBytes = fs.installerShareDir.size(),
            patcherWorkspaceBytes = fs.tempDir.size(),
            temporaryBytes = fs.uiTempDir.size(),
            deviceFreeBytes = runCatching { StatFs(app.filesDir.absolutePath).availableBytes }.getOrDefault(0L),
        )
    }

    private fun File.size(exclude: List<File> = emptyList()): Long = when {
        this in exclude -> 0L
        isFile -> length()
        isDirectory -> listFiles().orEmpty().sumOf { it.size(exclude) }
        else -> 0L
    }
}
