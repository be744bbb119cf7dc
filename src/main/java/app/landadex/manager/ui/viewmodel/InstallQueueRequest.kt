package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstalledApp
import java.io.File

/**
 * Only onPersistApp must be supplied; onInstalled and onFailed default to callbacks that do
 * nothing.
 */
data class InstallQueueRequest(
    val file: File,
    val appName: String,
    val originalPackageName: String,
    val installedApp: InstalledApp? = null,
    val builtForMount: Boolean = false,
    val onPersistApp: Function3<String, String, InstalledApp.InstallType, Unit>,
    val onInstalled: (String) -> Unit = {},
    val onFailed: (String?) -> Unit = {}
)
