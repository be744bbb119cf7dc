package app.landadex.manager.util

import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.data.room.apps.original.OriginalApk

/** A snapshot of the stored records, so resolving many apps reads the database once. */
class ResolverRecords(installedApps: List<InstalledApp>, originalApks: List<OriginalApk>) {
    val installedApps: Map<String, InstalledApp> = installedApps.associateBy { it.currentPackageName }
    val originalApks: Map<String, OriginalApk> = originalApks.associateBy { it.packageName }
}
