/*
 * Converts the stored original APK records into ApkItemData rows, with each display name and
 * export file name resolved from the package data.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.runtime.State

import app.landadex.manager.data.room.apps.original.OriginalApk
import app.landadex.manager.util.ApkExportData
import app.landadex.manager.util.AppDataResolver
import app.landadex.manager.util.AppDataSource
import app.landadex.manager.util.ExportNameFormatter

import java.io.File

suspend fun buildOriginalApkItems(
    originalApks: State<List<OriginalApk>>,
    appDataResolver: AppDataResolver,
): List<ApkItemData> = originalApks.value.map { apk ->
    val resolvedData = appDataResolver.resolveAppData(apk.packageName, AppDataSource.ORIGINAL_APK)
    // A record whose file is gone still yields an item, with file null; copyApkToUri then returns
    // null for it.
    val file = File(apk.filePath).takeIf { it.exists() }

    ApkItemData(
        packageName = apk.packageName,
        displayName = resolvedData.displayName,
        exportFileName = ExportNameFormatter.format(ApkExportData(resolvedData.displayName, apk.packageName, apk.version)),
        version = apk.version,
        fileSize = apk.fileSize,
        file = file
    )
}
