/*
 * One stored APK per package name, with its version, file location, size and last-use time; the
 * package name is the primary key, so a package has at most one row.
 */
package app.landadex.manager.data.room.apps.original

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "original_apks")
data class OriginalApk(
    @PrimaryKey @ColumnInfo(name = "package_name") val packageName: String,
    @ColumnInfo(name = "version") val version: String,
    @ColumnInfo(name = "file_path") val filePath: String,
    @ColumnInfo(name = "last_used") val lastUsed: Long,   // epoch millis
    @ColumnInfo(name = "file_size") val fileSize: Long
)
