package app.landadex.manager.domain.apk

import java.io.File

/** What tells one state of a file from another: its path, size and modification time. */
data class ApkFileStamp(val path: String, val size: Long, val lastModified: Long)

/** The stamp of [file], or null when it is not a readable file. */
fun apkFileStampOrNull(file: File): ApkFileStamp? {
    if (!file.isFile) return null
    return ApkFileStamp(file.absolutePath, file.length(), file.lastModified())
}
