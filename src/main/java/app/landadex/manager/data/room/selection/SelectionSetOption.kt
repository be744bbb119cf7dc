/*
 * Declares the row that stores one option value of a saved selection set, keyed by set, bundle,
 * patch and key, with the value in the same JSON form the options table uses.
 */
package app.landadex.manager.data.room.selection

import androidx.room.ColumnInfo
import androidx.room.Entity
import app.landadex.manager.data.room.options.Option

/** One option value of a saved selection set. */
@Entity(
    tableName = "selection_set_options",
    primaryKeys = ["selection_set", "patch_bundle", "patch_name", "key"]
)
data class SelectionSetOption(
    @ColumnInfo(name = "selection_set") val selectionSet: Int,
    @ColumnInfo(name = "patch_bundle") val patchBundle: Int,
    @ColumnInfo(name = "patch_name") val patchName: String,
    @ColumnInfo(name = "key") val key: String,
    @ColumnInfo(name = "value") val value: Option.SerializedValue
)
