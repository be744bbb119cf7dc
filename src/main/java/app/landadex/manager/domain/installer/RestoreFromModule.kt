package app.landadex.manager.domain.installer

import java.io.File

/**
 * Reinstalls the stock APKs kept in the module, then installs the module's patched APK over them.
 */
suspend fun restoreFromModule(
    packageName: String,
    onStage: (MountStage) -> Unit,
    installer: RootInstaller,
    version: String,
) {
    val modulePath = "/data/adb/modules/${RootInstaller.moduleId(packageName)}"

    onStage(MountStage.RESTORING_STOCK)
    // The stock base APK plus the module's stock splits, installed together.
    val baseApk = listOf("$modulePath/$packageName-stock.apk")
    // Base APK first, followed by the splits.
    val stockModules = baseApk + installer.moduleStockSplits(packageName)

    // The installed stock package is checked against the module's version.
    installer.installStockApks(stockModules, packageName) { info -> info.versionName == version }

    // Falls back to the package name when no package info or label is found.
    val label = installer.pm.getPackageInfo(packageName)
        ?.let(installer.pm::label) ?: packageName
    val patchedApk = File("$modulePath/$packageName.apk")
    installer.install(patchedApk, null, packageName, version, label, onStage = onStage)
}
