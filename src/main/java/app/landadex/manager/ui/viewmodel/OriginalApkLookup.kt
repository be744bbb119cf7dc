package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstalledApp

/**
 * Checks whether an original APK is stored for the app's original package.
 */
internal class OriginalApkLookup(
    private val viewModel: InstalledAppInfoViewModel,
    private val app: InstalledApp
) {
    /**
     * Keyed by the original package name, so the lookup still matches when the patched app's
     * current package name differs.
     */
    suspend fun run(): Boolean =
        viewModel.originalApkRepository.get(app.originalPackageName) != null
}
