package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstalledApp

/**
 * Checks whether sibling records exist for the app —
 * if they do, the original APK is not deleted along with it.
 */
internal class SiblingRecordsLookup(
    private val viewModel: InstalledAppInfoViewModel,
    private val app: InstalledApp
) {
    /**
     * A true result makes the loader report that removing this app keeps the original APK.
     */
    suspend fun run(): Boolean =
        viewModel.installedAppRepository.hasSiblingRecords(app)
}
