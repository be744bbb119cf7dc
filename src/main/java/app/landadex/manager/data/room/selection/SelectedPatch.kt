package app.landadex.manager.data.room.selection

import androidx.room.Entity

// A single selected patch for a given app and bundle.
@Entity(primaryKeys = ["patchBundle", "packageName", "patchName"])
data class SelectedPatch(val patchBundle: Int, val packageName: String, val patchName: String)
