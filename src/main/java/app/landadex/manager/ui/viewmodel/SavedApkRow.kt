/*
 * Implementers expose one ApkItemData value through data.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.screen.settings.system.ApkItemData

interface SavedApkRow {
    val data: ApkItemData
}
