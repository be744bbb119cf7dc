/*
 * Reports an uninstall by passing the app's current package name to any state listener, then
 * navigating back.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstalledApp

internal fun InstalledAppInfoViewModel.notifyUninstalled(app: InstalledApp) {
    onAppStateChanged?.invoke(app.currentPackageName)
    onBackClick()
}
