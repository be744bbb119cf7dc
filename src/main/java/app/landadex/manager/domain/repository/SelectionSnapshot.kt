package app.landadex.manager.domain.repository

/** A loaded selection set: patches per bundle uid and option values per bundle and patch. */
data class SelectionSnapshot(
    val patches: Map<Int, Set<String>>,
    val options: Map<Int, Map<String, Map<String, Any?>>>
)
