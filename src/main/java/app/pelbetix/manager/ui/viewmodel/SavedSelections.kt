/*
 * Returns the saved patch selection for an app, falling back to the selection stored under the
 * package name its installed patched copy uses.
 */
package app.pelbetix.manager.ui.viewmodel

import app.pelbetix.manager.ui.model.SelectedApp

import kotlinx.coroutines.flow.first

suspend fun HomeViewModel.savedSelections(app: SelectedApp): PatchSelection {
    val selection = patchSelectionRepository.getSelection(app.packageName)
    // A non-empty selection for the package itself wins, and the installed apps are never read.
    if (selection.isNotEmpty()) return selection
    // Fall back to the selection stored under the package name of the installed patched app
    val installed = installedAppRepository.getAll().first()
    // Only the first installed record whose original package matches is used.
    val missionCurrentPackageName = installed.firstOrNull {
        it.originalPackageName == app.packageName
    }?.currentPackageName
    // For example, "a.b" installed as "a.b.x" reads the selection of "a.b.x"; otherwise the empty
    // result is returned.
    return if (missionCurrentPackageName != null &&
        missionCurrentPackageName != app.packageName
    ) {
        patchSelectionRepository.getSelection(missionCurrentPackageName)
    } else {
        selection
    }
}
