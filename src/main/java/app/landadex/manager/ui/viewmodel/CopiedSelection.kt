package app.landadex.manager.ui.viewmodel

/**
 * Holds a copied set of selected patches together with their options.
 */
data class CopiedSelection(
    val patches: Set<*>,
    val options: Map<*, *>
)
