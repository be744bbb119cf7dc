package app.landadex.manager.ui.viewmodel

/**
 * Holds a copied set of selected patches together with their options.
 */
data class CopiedSelection(
    val patches: Set<String>,
    val options: Map<String, Map<String, Any?>>
)
