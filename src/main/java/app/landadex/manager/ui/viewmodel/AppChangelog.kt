package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstalledApp

/**
 * An installed app paired with a patch bundle and its available patch update, if any.
 */
data class AppChangelog(
    val app: InstalledApp,
    val bundleUid: Int,
    val update: AppPatchUpdate?
)
