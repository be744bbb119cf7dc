/*
 * Declares the row that records one patch of a saved selection set; the three-column key allows
 * each patch only once per set and bundle.
 */
package app.landadex.manager.data.room.selection

import androidx.room.ColumnInfo
import androidx.room.Entity

/** One patch of a saved selection set. */
@Entity(
    tableName = "selection_set_patches",
    primaryKeys = ["selection_set", "patch_bundle", "patch_name"]
)
data class SelectionSetPatch(
    @ColumnInfo(name = "selection_set") val selectionSet: Int,
    @ColumnInfo(name = "patch_bundle") val patchBundle: Int,
    @ColumnInfo(name = "patch_name") val patchName: String
)
