package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.ui.screen.settings.system.ApkItemData

/**
 * A saved APK row paired with the installed app record it belongs to.
 */
data class PatchedApkRow(
    override val data: ApkItemData,
    val installedApp: InstalledApp
) : SavedApkRow
