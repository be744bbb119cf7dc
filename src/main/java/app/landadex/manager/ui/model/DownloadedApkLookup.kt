/*
 * Watches for a downloaded APK of the package given to expect. watch asks the finder every 2.5
 * seconds for an APK newer than the time expect was called, and returns once clear is called.
 */
package app.landadex.manager.ui.model

import app.landadex.manager.domain.apk.DownloadedApk
import app.landadex.manager.domain.apk.DownloadedApkFinder
import kotlinx.coroutines.delay

/**
 * Polls for an APK of the expected package downloaded since [expect] was called
 * and reports it once through [onFound].
 */
class DownloadedApkLookup(
    private val finder: DownloadedApkFinder,
    private val onFound: (DownloadedApk) -> Unit
) {
    private data class Download(val packageName: String, val since: Long)

    private var download: Download? = null

    fun expect(packageName: String) {
        download = Download(packageName, System.currentTimeMillis())
    }

    fun clear() {
        download = null
    }

    suspend fun watch() {
        var current = download ?: return
        while (true) {
            val apk = finder.find(current.packageName, current.since)
            // Data class equality discards a result found for an expectation that expect has since
            // replaced.
            if (apk != null && download == current) {
                download = null
                onFound(apk)
                return
            }
            delay(2_500)
            // Picks up a newer expect, so the next search uses its package and start time.
            current = download ?: return
        }
    }
}
