package app.landadex.manager.util

import java.io.File

/**
 * Only packageName is required. Name and version may be null.
 */
data class ApkExportData(
    val appName: String?,
    val packageName: String,
    val appVersion: String?,
    val sources: List<File> = emptyList(),
    val isClone: Boolean = false,
)
