package app.landadex.manager.data.room.selection

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One row in the `selection_sets` table.
 *
 * Holds the row's id, the package it applies to, the user-chosen
 * name and the creation timestamp. The patches and options of a set
 * live in [SelectionSetPatch] / [SelectionSetOption] rows keyed by
 * [SelectionSet.uid].
 */
@Entity(
    tableName = "selection_sets",
    indices = [Index(value = ["packageName"])],
)
/**
 * Passing uid 0 lets Room generate the key on insert. The packageName index serves lookups and
 * deletes by package.
 */
data class SelectionSet(
    @PrimaryKey(autoGenerate = true)
    val uid: Int,
    val packageName: String,
    val name: String,
    val createdAt: Long,
)
