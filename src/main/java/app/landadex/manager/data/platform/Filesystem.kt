package app.landadex.manager.data.platform

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import java.io.File

/** The app's own folders and files. */
class Filesystem(private val app: Application) {
    /** Working folder of the patcher; cleared with the app's cache. */
    val tempDir: File = app.cacheDir.resolve("patcher").also { it.mkdirs() }

    /** Copies of picked APKs while the UI looks at them. */
    val uiTempDir: File = app.cacheDir.resolve("ui-temp").also { it.mkdirs() }

    /** Saved original (unpatched) APKs. */
    val originalApksDir: File = app.filesDir.resolve("original-apks").also { it.mkdirs() }

    /** Saved patched APKs. */
    val patchedAppsDir: File = app.filesDir.resolve("patched-apps").also { it.mkdirs() }

    /** Downloaded and imported patch bundles. */
    val patchBundlesDir: File = app.filesDir.resolve("patch-bundles").also { it.mkdirs() }

    /** The keystore patched apps are signed with. */
    val keystoreFile: File = app.filesDir.resolve("manager.keystore")

    /** The HTTP client's response cache. */
    val httpCacheDir: File = app.cacheDir.resolve("http-cache")

    /** Patched APKs handed to other apps (installers, share). */
    val installerShareDir: File = app.cacheDir.resolve("installer-share")

    /** The last list of people fetched for the about page. */
    val peopleCacheFile: File = app.cacheDir.resolve("people.json")

    /** Where the patched APK of [packageName] at [version] is kept. */
    fun getPatchedAppFile(packageName: String, version: String): File =
        patchedAppsDir.resolve("${packageName}_${version.ifBlank { "unspecified" }.sanitize()}.apk")

    /** Whether the app may read the shared storage (for APKs in Downloads). */
    fun hasStoragePermission(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(app, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
        }

    private fun String.sanitize() = replace(Regex("[^A-Za-z0-9._-]"), "_")
}
