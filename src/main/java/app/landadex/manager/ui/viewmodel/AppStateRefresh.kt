/*
 * Wraps the view model's refreshAppState call for one app so that AppInfoLoader can run it as a
 * parallel task.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstalledApp

/**
 * Refreshes the state of the app.
 */
internal class AppStateRefresh(
    private val viewModel: InstalledAppInfoViewModel,
    private val app: InstalledApp
) {
    suspend fun run() = viewModel.refreshAppState(app)
}
