package app.landadex.manager.data.room.bundles

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A patch source. A removed source keeps its row (flag [removed]) so the selections and options
 * kept for it are hidden, not lost.
 */
@Entity(tableName = "patch_bundles")
data class PatchBundleEntity(
    @PrimaryKey val uid: Int,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "display_name") val displayName: String? = null,
    @ColumnInfo(name = "version") val version: String? = null,
    // Where the bundle comes from: its URL, or the local marker the repository uses.
    @ColumnInfo(name = "source") val source: String,
    @ColumnInfo(name = "enabled") val enabled: Boolean = true,
    @ColumnInfo(name = "sort_order") val sortOrder: Int = 0,
    @ColumnInfo(name = "created_at") val createdAt: Long? = null,
    @ColumnInfo(name = "updated_at") val updatedAt: Long? = null,
    @ColumnInfo(name = "removed", defaultValue = "0") val removed: Boolean = false
)
