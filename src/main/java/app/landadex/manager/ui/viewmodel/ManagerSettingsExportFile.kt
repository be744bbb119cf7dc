package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.manager.PreferencesManager
import kotlinx.serialization.Serializable

/**
 * Export file format; input lacking a version field decodes as version 1.
 */
@Serializable
data class ManagerSettingsExportFile(
    val version: Int = 1,
    val settings: PreferencesManager.SettingsSnapshot,
    // Null when the export carries settings only; omitted from the output in that case.
    val selections: AllSelectionsExportFile? = null
)
