/*
 * Loads an APK from a storage file on the IO dispatcher. On failure it shows an error toast and
 * may reopen the source selector. On success it selects the loaded app and closes the selector.
 */
package app.pelbetix.manager.ui.viewmodel

import app.landadex.manager.R
import app.pelbetix.manager.ui.model.SelectedApp
import app.pelbetix.manager.util.toast
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun SelectedAppInfoViewModel.loadStorageFile(appFile: File) {
    val loadedApp = withContext(Dispatchers.IO) {
        loadLocalApp(appFile)
    }

    // A null result leaves selectedApp as it was.
    if (loadedApp == null) {
        app.toast(app.getString(R.string.failed_to_load_apk))

        if (requiresSourceSelection && selectedApp is SelectedApp.Search) {
            showSourceSelector = true
        }

        return
    }

    selectedApp = loadedApp
    dismissSourceSelector()
}
