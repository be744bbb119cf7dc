/*
 * Room access to the original_apks table: the write methods suspend, getAll streams the whole
 * table as it changes, and get looks up a single package.
 */
package app.landadex.manager.data.room.apps.original

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OriginalApkDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(apk: OriginalApk)

    @Delete
    suspend fun delete(apk: OriginalApk)

    @Query("SELECT * FROM original_apks")
    fun getAll(): Flow<List<OriginalApk>>

    /**
     * Returns null when no row has this package name; at most one row can match because
     * package_name is the primary key.
     */
    @Query("SELECT * FROM original_apks WHERE package_name = :packageName")
    suspend fun get(packageName: String): OriginalApk?

    @Query("UPDATE original_apks SET last_used = :lastUsed WHERE package_name = :packageName")
    suspend fun updateLastUsed(packageName: String, lastUsed: Long = System.currentTimeMillis())
}
