/*
 * Room entity holding one row per bundle and package pair.
 */
package app.landadex.manager.data.room.selection

import androidx.room.Entity

@Entity(primaryKeys = ["patchBundle", "packageName"])
data class AppSourceMute(
    val patchBundle: Int,
    val packageName: String
)
