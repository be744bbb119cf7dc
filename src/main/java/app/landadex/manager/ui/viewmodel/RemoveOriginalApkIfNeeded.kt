/*
 * Deletes an app's cached original APK unless it should be preserved.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstalledApp

internal suspend fun InstalledAppInfoViewModel.removeOriginalApkIfNeeded(
    preserveOriginal: Boolean,
    app: InstalledApp
) {
    if (preserveOriginal) return
    // Without a cached entry there is nothing to delete.
    val cached = originalApkRepository.get(app.originalPackageName) ?: return
    originalApkRepository.delete(cached)
}
