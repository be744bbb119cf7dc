package app.landadex.manager.data.room.selection

/** How many patches are selected for a package from one bundle. */
data class SelectionSummaryItem(
    val packageName: String,
    val patchBundle: Int,
    val patchCount: Int
)
