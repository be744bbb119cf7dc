/*
 * Room entity holding one row per bundle, package and patch name triple.
 */
package app.landadex.manager.data.room.selection

import androidx.room.Entity

@Entity(primaryKeys = ["patchBundle", "packageName", "patchName"])
data class SeenPatch(
    val patchBundle: Int,
    val packageName: String,
    val patchName: String
)
