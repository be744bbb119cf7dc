package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.data.room.apps.installed.InstalledApp
import java.io.File

/**
 * Every callback defaults to one that does nothing. onPersistApp records the app installed (its
 * package name, how it was installed) and tells whether a record was written; a recorded package
 * is then passed to onPackageChanged.
 */
data class InstallQueueRequest(
    val file: File,
    val appName: String,
    val originalPackageName: String,
    val installedApp: InstalledApp? = null,
    val builtForMount: Boolean = false,
    val onPersistApp: suspend (String, InstallType) -> Boolean = { _, _ -> false },
    val onInstalled: (String) -> Unit = {},
    val onFailed: (String?) -> Unit = {},
    val onPackageChanged: (String) -> Unit = {},
)
