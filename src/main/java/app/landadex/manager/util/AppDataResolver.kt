package app.landadex.manager.util

import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable
import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.data.room.AppDatabase
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Finds the name, version and icon of an app: from the installed app, a saved patched APK or a
 * saved original APK, the preferred source first.
 */
class AppDataResolver(
    private val pm: PM,
    private val fs: Filesystem,
    db: AppDatabase,
) {
    private val installedApps = db.installedAppDao()
    private val originalApks = db.originalApkDao()

    suspend fun resolveAppData(
        packageName: String,
        preferredSource: AppDataSource = AppDataSource.INSTALLED,
        records: ResolverRecords? = null,
    ): ResolvedAppData = withContext(Dispatchers.IO) {
        val installedRecord = records?.installedApps?.get(packageName) ?: installedApps.get(packageName)
        val originalRecord = records?.originalApks?.get(packageName) ?: originalApks.get(packageName)

        fun fromApk(file: File?, source: AppDataSource) =
            file?.takeIf(File::exists)?.let { pm.getPackageInfo(it) }?.let { it.toData(source) }

        fun from(source: AppDataSource): ResolvedAppData? = when (source) {
            AppDataSource.INSTALLED -> pm.getPackageInfo(packageName)?.toData(source)
            AppDataSource.PATCHED_APK -> installedRecord?.let { app ->
                fromApk(fs.getPatchedAppFile(app.currentPackageName, app.version), source)
                    ?: fromApk(fs.getPatchedAppFile(app.originalPackageName, app.version), source)
            }
            AppDataSource.ORIGINAL_APK -> fromApk(originalRecord?.filePath?.let(::File), source)
        }

        (listOf(preferredSource) + AppDataSource.entries).firstNotNullOfOrNull(::from)
            ?: ResolvedAppData(
                packageName = packageName,
                displayName = installedRecord?.appLabel ?: packageName,
                version = installedRecord?.version ?: originalRecord?.version,
                packageInfo = null,
                source = preferredSource,
            )
    }

    /**
     * The icon of an APK file's [packageInfo] (its path set by [PM.getPackageInfo]), loaded now so
     * it does not need the file later; null when it can't be loaded.
     */
    fun detachedArchiveIcon(packageInfo: PackageInfo): Drawable? =
        runCatching { packageInfo.applicationInfo?.loadIcon(pm.application.packageManager) }.getOrNull()

    private fun PackageInfo.toData(source: AppDataSource) = ResolvedAppData(
        packageName = packageName,
        displayName = pm.label(this),
        version = versionName,
        packageInfo = this,
        source = source,
        loadIcon = { applicationInfo?.loadIcon(pm.application.packageManager) },
    )
}
