/*
 * A serializable per-source entry; bundleSource and options default to null, so input that leaves
 * them out still decodes.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.serialization.Serializable

@Serializable
data class SelectionSetSourceExport(
    val bundleUid: Int,
    val bundleSource: String? = null,
    val patches: List<String>,
    val options: Map<String, Map<String, String>>? = null
)
