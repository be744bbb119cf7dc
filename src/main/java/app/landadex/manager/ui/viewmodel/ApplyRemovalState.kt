/*
 * Resets the view model after a saved app is removed: clears cached app, info and patch state,
 * shows a toast, notifies listeners, then navigates back.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.R
import app.landadex.manager.data.room.apps.installed.InstalledApp

internal fun InstalledAppInfoViewModel.applyRemovalState(app: InstalledApp) {
    installedApp = null
    appInfo = null
    appliedPatches = null
    installedOnDevice = false
    messages.show(R.string.saved_app_removed_toast)
    onAppStateChanged?.invoke(app.currentPackageName)
    // A renamed app also notifies its original package name; identical names notify once.
    if (app.originalPackageName != app.currentPackageName) {
        onAppStateChanged?.invoke(app.originalPackageName)
    }
    onBackClick()
}
