package app.landadex.manager.data.room.apps.installed

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface InstalledAppDao {
    @Query("SELECT * FROM installed_app")
    fun getAll(): Flow<List<InstalledApp>>

    @Query("SELECT * FROM installed_app WHERE current_package_name = :currentPackageName")
    suspend fun get(currentPackageName: String): InstalledApp?

    @Query("SELECT * FROM installed_app WHERE current_package_name = :currentPackageName")
    fun getAsFlow(currentPackageName: String): Flow<InstalledApp?>

    @Query("SELECT COUNT(*) FROM installed_app WHERE original_package_name = :originalPackageName AND current_package_name != :currentPackageName")
    suspend fun countSiblings(originalPackageName: String, currentPackageName: String): Int

    @Upsert
    suspend fun upsertApp(app: InstalledApp)

    @Delete
    suspend fun delete(app: InstalledApp)
}
