package app.landadex.manager.data.room.apps.installed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A patched app the manager knows of, keyed by the package name it has on the device.
 */
@Entity(tableName = "installed_app")
data class InstalledApp(
    @PrimaryKey @ColumnInfo(name = "current_package_name") val currentPackageName: String,
    @ColumnInfo(name = "original_package_name") val originalPackageName: String,
    @ColumnInfo(name = "version") val version: String,
    @ColumnInfo(name = "install_type") val installType: InstallType,
    @ColumnInfo(name = "selection_payload") val selectionPayload: SelectionPayload? = null,
    @ColumnInfo(name = "patched_at") val patchedAt: Long? = null,
    @ColumnInfo(name = "app_label") val appLabel: String? = null,
    @ColumnInfo(name = "is_clone") val isClone: Boolean = false
)
