package app.landadex.manager.data.room.apk

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The signing-certificate digests of an APK file, valid while the file keeps [fileSize] and
 * [lastModified].
 */
@Entity(tableName = "apk_signatures")
data class ApkSignature(
    @PrimaryKey @ColumnInfo(name = "file_path") val filePath: String,
    @ColumnInfo(name = "file_size") val fileSize: Long,
    @ColumnInfo(name = "last_modified") val lastModified: Long,
    @ColumnInfo(name = "hashes") val hashes: Set<String>
)
