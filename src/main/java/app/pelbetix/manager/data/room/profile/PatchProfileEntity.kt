package app.pelbetix.manager.data.room.profile

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import app.pelbetix.manager.data.room.Converters

/**
 * The default uid of 0 lets Room generate the key on insert, and created_at is the key for
 * newest-first listing.
 */
@Entity(tableName = "patch_profiles")
@TypeConverters(Converters::class)
data class PatchProfileEntity(
    @PrimaryKey(autoGenerate = true) val uid: Int = 0,
    @ColumnInfo(name = "package_name") val packageName: String,
    @ColumnInfo(name = "app_version") val appVersion: String?,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "payload") val payload: PatchProfilePayload,
    @ColumnInfo(name = "created_at") val createdAt: Long,
)
