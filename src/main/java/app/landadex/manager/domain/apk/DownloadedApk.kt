/*
 * Pairs an APK file on disk with its manifest's package name.
 */
package app.landadex.manager.domain.apk

import java.io.File

data class DownloadedApk(
    val file: File,
    val packageName: String,
)
