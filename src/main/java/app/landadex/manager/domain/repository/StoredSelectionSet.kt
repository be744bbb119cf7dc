package app.landadex.manager.domain.repository

/**
 * A selection set as it is exported: patch names per bundle uid and option values (JSON text)
 * per bundle uid, patch name and key.
 */
data class StoredSelectionSet(
    val packageName: String,
    val name: String,
    val patches: Map<Int, List<String>>,
    val options: Map<Int, Map<String, Map<String, String>>>
)
