package app.landadex.manager.ui.model

import app.landadex.manager.data.room.apps.installed.InstalledApp

/**
 * One Home card's worth of an app: a single installation channel of a package.
 *
 * [installedApp] may be null, for example on a clone slot that has no installed app record.
 * [isClone] marks a slot that is not the package's stable slot.
 */
data class HomeAppSlot(
    val id: String,
    val packageName: String,
    val installedApp: InstalledApp?,
    val isClone: Boolean
)
