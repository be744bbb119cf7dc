/*
 * Groups untyped selections, their total count, bundle names, an optional app list and a has-sets
 * flag.
 */
package app.landadex.manager.ui.screen.settings.system

data class PatchSelectionData(
    val selections: Map<*, *>,
    val totalSelections: Int,
    val bundleNames: Map<*, *>,
    val apps: List<*>?,
    val hasSets: Boolean
)
