/*
 * Carries an exported app's name, package, version and sources, defaulting to no sources and
 * non-clone.
 */
package app.landadex.manager.util

import app.landadex.manager.patcher.patch.PatchSourceRef

data class ApkExportData(
    val appName: String?,
    val packageName: String,
    val appVersion: String?,
    val sources: List<PatchSourceRef> = emptyList(),
    val isClone: Boolean = false,
)
