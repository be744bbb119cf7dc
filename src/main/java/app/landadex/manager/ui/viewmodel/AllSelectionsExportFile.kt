package app.landadex.manager.ui.viewmodel

import kotlinx.serialization.Serializable

/**
 * The saved patch selections of every source, with their options, muted apps and selection sets,
 * as a settings export carries them.
 */
@Serializable
data class AllSelectionsExportFile(
    val version: Int = 1,
    val backupDate: String,
    val bundles: List<PatchBundleDataExportFile> = emptyList(),
    val selectionSets: List<SelectionSetExportFile> = emptyList(),
)
