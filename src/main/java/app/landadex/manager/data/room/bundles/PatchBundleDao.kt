package app.landadex.manager.data.room.bundles

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface PatchBundleDao {
    /** The sources not removed, in the user's order. */
    @Query("SELECT * FROM patch_bundles WHERE removed = 0 ORDER BY sort_order, uid")
    fun getAll(): Flow<List<PatchBundleEntity>>

    /** Null when no row has this uid; a removed source is returned too. */
    @Query("SELECT * FROM patch_bundles WHERE uid = :uid")
    suspend fun get(uid: Int): PatchBundleEntity?

    /** The rows of the sources that come from [source], removed ones too. */
    @Query("SELECT * FROM patch_bundles WHERE source = :source ORDER BY uid")
    suspend fun getBySource(source: String): List<PatchBundleEntity>

    @Upsert
    suspend fun upsert(bundle: PatchBundleEntity)

    @Query("UPDATE patch_bundles SET removed = :removed WHERE uid = :uid")
    suspend fun setRemoved(uid: Int, removed: Boolean)

    @Query("UPDATE patch_bundles SET enabled = :enabled WHERE uid = :uid")
    suspend fun setEnabled(uid: Int, enabled: Boolean)

    @Query("UPDATE patch_bundles SET sort_order = :sortOrder WHERE uid = :uid")
    suspend fun setSortOrder(uid: Int, sortOrder: Int)

    @Query("UPDATE patch_bundles SET display_name = :displayName WHERE uid = :uid")
    suspend fun setDisplayName(uid: Int, displayName: String?)

    @Query("UPDATE patch_bundles SET version = :version, updated_at = :updatedAt WHERE uid = :uid")
    suspend fun updateVersion(uid: Int, version: String?, updatedAt: Long?)

    /** Deletes the row, and with it (by cascade) every selection, option and mute of the source. */
    @Query("DELETE FROM patch_bundles WHERE uid = :uid")
    suspend fun delete(uid: Int)
}
