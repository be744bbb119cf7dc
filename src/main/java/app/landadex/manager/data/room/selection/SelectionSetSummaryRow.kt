package app.landadex.manager.data.room.selection

/**
 * A selection set with the number of its patches from one bundle; [patchBundle] is null for a set
 * without patches.
 */
data class SelectionSetSummaryRow(
    val uid: Int,
    val packageName: String,
    val name: String,
    val patchBundle: Int?,
    val patchCount: Int
)
