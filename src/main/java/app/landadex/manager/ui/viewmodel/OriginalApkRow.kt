/*
 * Pairs an OriginalApk with its ApkItemData, which serves as the SavedApkRow data property.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.original.OriginalApk
import app.landadex.manager.ui.screen.settings.system.ApkItemData

data class OriginalApkRow(
    override val data: ApkItemData,
    val apk: OriginalApk
) : SavedApkRow
