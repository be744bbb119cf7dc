/*
 * Reads and replaces saved patch option values in the options table. The per-package reads skip
 * rows of bundles flagged removed, while the per-bundle read and the deletes act on every matching
 * row. The two transactional replace methods first delete the affected package and bundle pairs
 * and then insert the new rows that rows builds, so the delete and the insert commit together.
 */
package app.landadex.manager.data.room.options

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import app.landadex.manager.data.room.options.Option.SerializedValue
import kotlinx.coroutines.flow.Flow

@Dao
abstract class OptionDao {
    @Query("SELECT * FROM options WHERE package_name = :packageName AND patch_bundle IN (SELECT uid FROM patch_bundles WHERE removed = 0)")
    abstract suspend fun getOptionRows(packageName: String): List<Option>

    @Query("SELECT * FROM options WHERE package_name = :packageName AND patch_bundle = :bundleUid")
    abstract suspend fun getOptionsForBundle(packageName: String, bundleUid: Int): List<Option>

    @Query("SELECT DISTINCT package_name FROM options WHERE patch_bundle IN (SELECT uid FROM patch_bundles WHERE removed = 0)")
    abstract fun getPackagesWithOptions(): Flow<List<String>>

    /**
     * Plain insert, so a row whose four key columns already exist makes it fail; the replace
     * methods delete first for that reason.
     */
    @Insert
    abstract suspend fun insertOptions(options: List<Option>)

    @Query("DELETE FROM options WHERE patch_bundle = :patchBundleUid")
    abstract suspend fun resetOptionsForPatchBundle(patchBundleUid: Int)

    @Query("DELETE FROM options WHERE package_name = :packageName")
    abstract suspend fun resetOptionsForPackage(packageName: String)

    @Query("DELETE FROM options WHERE package_name = :packageName AND patch_bundle = :bundleUid")
    abstract suspend fun resetOptionsForPackageAndBundle(packageName: String, bundleUid: Int)

    @Query("DELETE FROM options")
    abstract suspend fun reset()

    /**
     * Replaces the options of one package and bundle with [options] (patch name to key to value).
     */
    @Transaction
    open suspend fun importOptionsForBundle(
        packageName: String,
        bundleUid: Int,
        options: Map<String, Map<String, SerializedValue>>,
    ) {
        // Deleting first is required, because insertOptions would fail on any key left from
        // before; an empty options map just clears the pair.
        resetOptionsForPackageAndBundle(packageName, bundleUid)
        insertOptions(options.rows(packageName, bundleUid))
    }

    /**
     * Replaces every option of a package with [options] (bundle uid to patch name to key to
     * value).
     */
    @Transaction
    open suspend fun replaceOptions(
        packageName: String,
        options: Map<Int, Map<String, Map<String, SerializedValue>>>,
    ) {
        (getOptionRows(packageName).map { it.patchBundle } + options.keys).toSet().forEach {
            // Pairs are cleared both for bundles that had rows (non-removed ones only) and for
            // bundles in options, so a bundle left out of the map loses its values. For example,
            // old rows for bundles 1 and 2 and a map for 2 and 3 clear 1, 2 and 3.
            resetOptionsForPackageAndBundle(packageName, it)
        }
        insertOptions(options.flatMap { (bundleUid, patches) -> patches.rows(packageName, bundleUid) })
    }

    /**
     * Flattens patch name to key to value into one Option per key.
     */
    private fun Map<String, Map<String, SerializedValue>>.rows(packageName: String, bundleUid: Int) =
        flatMap { (patchName, values) ->
            values.map { (key, value) -> Option(bundleUid, packageName, patchName, key, value) }
        }
}
