package app.landadex.manager.domain.batch

import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.data.room.apps.installed.trackingKey
import app.landadex.manager.patcher.patch.ApkArchitectureResolver
import app.landadex.manager.patcher.patch.ApkFormFactorResolver
import java.io.File

/**
 * Entries sharing the given tracking key, leaving out SAVED ones. An empty list means no non-saved
 * entry has that key.
 */
fun List<InstalledApp>.replacedBy(trackingKey: String): List<InstalledApp> =
    filter { it.trackingKey == trackingKey && it.installType != InstallType.SAVED }

// The CPU architectures a candidate package carries.
suspend fun BatchApkSource.apkArchitecture(): Set<ApkCpuAbi>? = when (this) {
    is BatchApkSource.SavedOriginal -> ApkArchitectureResolver.resolve(file)
    is BatchApkSource.UserFile -> ApkArchitectureResolver.resolve(file)
    is BatchApkSource.Installed -> ApkArchitectureResolver.resolve(
        listOf(apkPath).plus(splitPaths).map(::File)
    )
}

// The form factor of this candidate, read from its base APK.
suspend fun BatchApkSource.formFactor(): ApkFormFactor? = when (this) {
    is BatchApkSource.SavedOriginal -> ApkFormFactorResolver.resolve(file)
    is BatchApkSource.UserFile -> ApkFormFactorResolver.resolve(file)
    is BatchApkSource.Installed -> ApkFormFactorResolver.resolve(File(apkPath))
}
