package app.landadex.manager.domain.apk

import java.io.File

/**
 * What tells whether an APK file changed: its path, modification time and length.
 */
data class ApkFileStamp(
    val path: String,
    val lastModified: Long,
    val length: Long,
)

/** The stamp of [file] now, or null if it is no readable file. */
fun apkFileStampOrNull(file: File): ApkFileStamp? {
    if (!file.isFile) return null
    return ApkFileStamp(file.absolutePath, file.lastModified(), file.length())
}
