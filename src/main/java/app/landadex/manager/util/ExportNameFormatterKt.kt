@file:JvmName("ExportNameFormatterKt")

package app.landadex.manager.util

import android.content.pm.PackageInfo
import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.patcher.patch.PatchSourceRef

/**
 * If the label lookup throws, the label is null; a missing or blank versionName becomes
 * unknownVersion.
 */
fun exportData(
    pm: PM,
    packageInfo: PackageInfo,
    sources: List<PatchSourceRef>,
    isClone: Boolean,
    unknownVersion: String,
): ApkExportData {
    // The label lookup failure is swallowed here and not reported.
    val label = runCatching { pm.label(packageInfo) }.getOrNull()
    // A blank version such as "  " counts as missing, the same as null.
    val version = packageInfo.versionName?.takeUnless { it.isBlank() } ?: unknownVersion
    return ApkExportData(label, packageInfo.packageName, version, sources, isClone)
}

/**
 * Builds the name from the stored app record, so the version is used exactly as stored,
 * without the blank check.
 */
fun InstalledApp.exportFileName(appDisplayName: String?): String {
    // Bundles with no name are dropped; the rest keep their order. With no selection payload,
    // the sources list is empty, never null.
    val sources = selectionPayload?.bundles
        ?.mapNotNull { bundle -> bundle.bundleName?.let { PatchSourceRef(it, bundle.bundleVersion) } }
        .orEmpty()
    return ExportNameFormatter.format(ApkExportData(appDisplayName, currentPackageName, version, sources, isClone))
}

/**
 * One clean version label from whatever a source wrote: a leading "v" or "version" and anything
 * after the first space or bracket are dropped ("v1.2.3 (45)" gives "1.2.3"); null when nothing
 * is left.
 */
fun normalizeVersion(version: String): String? =
    version.trim()
        .removePrefix("version").trimStart()
        .removePrefix("v")
        .split(' ', '(', '[', '\t').first()
        .trim('.', '-', '_')
        .takeIf { it.isNotEmpty() }
