/*
 * Builds the patched APK entries for installed app records, pairing each record with its APK file
 * on disk and a display name from the resolver. Records whose file is missing under both package
 * names are skipped, so the result can be shorter than the input.
 */
package app.landadex.manager.ui.screen.settings.system

import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.util.AppDataResolver
import app.landadex.manager.util.AppDataSource

internal suspend fun PatchedApkItemsBuilder(
    allInstalledApps: List<InstalledApp>,
    filesystem: Filesystem,
    resolver: AppDataResolver
): List<ApkItemDataWithApp> = buildList {
    allInstalledApps.forEach { installed ->
        // The patched APK may be stored under either the current or the original package name
        val apkFile = listOf(
            filesystem.getPatchedAppFile(installed.currentPackageName, installed.version),
            filesystem.getPatchedAppFile(installed.originalPackageName, installed.version)
        )
            .distinct()
            .firstOrNull { it.exists() }
            ?: return@forEach

        // The name comes from the current package name, even when the file was found under the
        // original one.
        val appData = resolver.resolveAppData(installed.currentPackageName, AppDataSource.PATCHED_APK)
        add(
            ApkItemDataWithApp(
                packageName = installed.currentPackageName,
                appName = appData.displayName,
                version = installed.version,
                size = apkFile.length(),
                installedApp = installed,
                file = apkFile,
                installType = installed.installType
            )
        )
    }
}
