package app.landadex.manager.data.room.selection

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The apps a bundle offers ([knownApps]) and those among them the user has not looked at yet
 * ([unseenApps]).
 */
@Entity(tableName = "source_app_lists")
data class SourceAppList(
    @PrimaryKey @ColumnInfo(name = "patch_bundle") val patchBundle: Int,
    @ColumnInfo(name = "known_apps") val knownApps: Set<String>,
    @ColumnInfo(name = "unseen_apps") val unseenApps: Set<String>
)
