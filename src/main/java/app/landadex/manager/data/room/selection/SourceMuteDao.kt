/*
 * Keeps which bundles are muted for which package in app_source_mutes, and the per-bundle lists of
 * known and unseen apps in source_app_lists. Mutes are inserted with IGNORE, so conflicting rows
 * are skipped and the transactional helpers can insert without checking first. replaceForPackage
 * is the one helper that deletes before inserting. Only getAllBundleUids filters out bundles
 * flagged removed; the other reads return rows of any bundle.
 */
package app.landadex.manager.data.room.selection

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
abstract class SourceMuteDao {
    /**
     * Emits every mute of every bundle, removed ones included, and emits again after changes to
     * the table.
     */
    @Query("SELECT * FROM app_source_mutes")
    abstract fun getAll(): Flow<List<AppSourceMute>>

    @Query("SELECT patch_bundle FROM app_source_mutes WHERE package_name = :packageName")
    abstract suspend fun getForPackage(packageName: String): List<Int>

    @Query("SELECT package_name FROM app_source_mutes WHERE patch_bundle = :bundleUid")
    abstract suspend fun getForBundle(bundleUid: Int): List<String>

    @Query("SELECT DISTINCT patch_bundle FROM app_source_mutes WHERE patch_bundle IN (SELECT uid FROM patch_bundles WHERE removed = 0)")
    abstract suspend fun getAllBundleUids(): List<Int>

    @Query("SELECT * FROM source_app_lists")
    abstract fun getAppLists(): Flow<List<SourceAppList>>

    @Query("SELECT * FROM source_app_lists WHERE patch_bundle = :bundleUid")
    abstract suspend fun getAppList(bundleUid: Int): SourceAppList?

    @Query("SELECT patch_bundle FROM source_app_lists")
    abstract suspend fun getAppListBundleUids(): List<Int>

    /**
     * IGNORE skips each conflicting row and inserts the rest, so a list that contains some
     * existing mutes does not fail as a whole.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(mutes: List<AppSourceMute>)

    /**
     * Replaces the whole row for its patch_bundle, both sets included, or inserts it when the
     * bundle has no list yet.
     */
    @Upsert
    abstract suspend fun upsertAppList(appList: SourceAppList)

    @Query("DELETE FROM app_source_mutes WHERE package_name = :packageName")
    abstract suspend fun clearForPackage(packageName: String)

    @Query("DELETE FROM app_source_mutes WHERE package_name = :packageName AND patch_bundle = :bundleUid")
    abstract suspend fun clearForPackageAndBundle(packageName: String, bundleUid: Int)

    @Query("DELETE FROM app_source_mutes WHERE patch_bundle = :bundleUid")
    abstract suspend fun clearForBundle(bundleUid: Int)

    @Query("DELETE FROM app_source_mutes WHERE patch_bundle = :bundleUid AND package_name IN (:packageNames)")
    abstract suspend fun clearForBundle(bundleUid: Int, packageNames: List<String>)

    @Query("DELETE FROM app_source_mutes")
    abstract suspend fun clear()

    @Query("DELETE FROM source_app_lists WHERE patch_bundle = :bundleUid")
    abstract suspend fun clearAppList(bundleUid: Int)

    @Query("DELETE FROM source_app_lists")
    abstract suspend fun clearAppLists()

    /** Makes [bundleUids] the muted sources of a package. */
    @Transaction
    open suspend fun replaceForPackage(packageName: String, bundleUids: Set<Int>) {
        // Clearing first makes the set exact: bundles no longer in bundleUids are unmuted, and an
        // empty set unmutes the package for every bundle.
        clearForPackage(packageName)
        insert(bundleUids.map { AppSourceMute(it, packageName) })
    }

    /** Mutes a bundle for each of [packageNames]; packages already muted stay so. */
    @Transaction
    open suspend fun addForBundle(bundleUid: Int, packageNames: Collection<String>) {
        insert(packageNames.map { AppSourceMute(bundleUid, it) })
    }

    /** Marks every app of a bundle as seen. */
    @Transaction
    open suspend fun clearUnseenApps(bundleUid: Int) {
        // A bundle with no app list is left as it is; otherwise knownApps is kept and only
        // unseenApps is emptied.
        val list = getAppList(bundleUid) ?: return
        upsertAppList(list.copy(unseenApps = emptySet()))
    }

    /**
     * Mutes the bundles that newly list an app, so it is left out of them: [listedApps] maps a
     * package name to the bundle uids that newly offer it.
     */
    @Transaction
    open suspend fun leaveOutNewApps(listedApps: Map<String, Set<Int>>) {
        // Flattens to one mute per package and bundle. For example, {"a" to {1, 2}} inserts (1,
        // "a") and (2, "a"), and mutes that already exist are skipped by IGNORE.
        insert(listedApps.flatMap { (packageName, bundleUids) ->
            bundleUids.map { AppSourceMute(it, packageName) }
        })
    }
}
