/*
 * A serializable export record holding a package name, a set name and its per-source entries.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.serialization.Serializable

@Serializable
data class SelectionSetExportFile(
    val packageName: String,
    val name: String,
    val sources: List<SelectionSetSourceExport>
)
