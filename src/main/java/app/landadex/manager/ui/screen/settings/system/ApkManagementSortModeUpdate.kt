/*
 * Saves the chosen APK sort mode to the preferences manager's sort mode setting.
 */
package app.landadex.manager.ui.screen.settings.system

import app.landadex.manager.domain.manager.PreferencesManager

internal suspend fun updateApkManagementSortMode(
    prefs: PreferencesManager,
    next: ApkSortMode
) {
    prefs.apkManagementSortMode.update(next)
}
