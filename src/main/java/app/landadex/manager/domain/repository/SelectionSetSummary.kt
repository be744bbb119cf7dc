package app.landadex.manager.domain.repository

/** A saved selection set with the number of its patches per bundle uid. */
data class SelectionSetSummary(
    val uid: Int,
    val packageName: String,
    val name: String,
    val patchCounts: Map<Int, Int>
)
