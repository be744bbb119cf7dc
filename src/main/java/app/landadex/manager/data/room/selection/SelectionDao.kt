/*
 * Reads and writes the patches selected per package and bundle in selected_patches, and the
 * patches already seen in seen_patches. Reads that span bundles (per package, the summary, the
 * bundle list) skip bundles flagged removed through a subquery on patch_bundles. Queries given a
 * single bundle uid do not apply that filter. Each replace method runs in a transaction that
 * deletes the old rows of the affected scope before inserting the new ones.
 */
package app.landadex.manager.data.room.selection

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.MapColumn
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
abstract class SelectionDao {
    /**
     * Room groups the rows by patch_bundle into lists of patch names; a package with no selection
     * gives an empty map.
     */
    @Query("SELECT patch_bundle, patch_name FROM selected_patches WHERE package_name = :packageName AND patch_bundle IN (SELECT uid FROM patch_bundles WHERE removed = 0)")
    abstract suspend fun getAllSelectionsForPackage(packageName: String): Map<@MapColumn("patch_bundle") Int, List<@MapColumn("patch_name") String>>

    /**
     * One item per package and bundle pair that has at least one selected patch; the Flow emits
     * again when the queried tables change.
     */
    @Query("SELECT package_name, patch_bundle, COUNT(*) AS patch_count FROM selected_patches WHERE patch_bundle IN (SELECT uid FROM patch_bundles WHERE removed = 0) GROUP BY package_name, patch_bundle")
    abstract fun getSelectionsSummaryRawFlow(): Flow<List<SelectionSummaryItem>>

    /**
     * Includes every package of the bundle, whether or not the bundle is flagged removed.
     */
    @Query("SELECT package_name, patch_name FROM selected_patches WHERE patch_bundle = :bundle")
    abstract suspend fun exportSelection(bundle: Int): Map<@MapColumn("package_name") String, List<@MapColumn("patch_name") String>>

    @Query("SELECT patch_name FROM selected_patches WHERE package_name = :packageName AND patch_bundle = :bundle")
    abstract suspend fun exportSelectionForPackageAndBundle(packageName: String, bundle: Int): List<String>

    @Query("SELECT DISTINCT patch_bundle FROM selected_patches WHERE patch_bundle IN (SELECT uid FROM patch_bundles WHERE removed = 0)")
    abstract suspend fun getAllBundleUids(): List<Int>

    @Query("SELECT patch_name FROM seen_patches WHERE patch_bundle = :bundleUid AND package_name = :packageName")
    abstract suspend fun getSeenPatches(packageName: String, bundleUid: Int): List<String>

    /**
     * Callers in this class delete the affected rows before inserting.
     */
    @Insert
    abstract suspend fun insertSelected(selections: List<SelectedPatch>)

    @Insert
    abstract suspend fun insertSeenPatches(patches: List<SeenPatch>)

    @Query("DELETE FROM selected_patches WHERE patch_bundle = :bundle")
    abstract suspend fun resetForPatchBundle(bundle: Int)

    @Query("DELETE FROM selected_patches WHERE package_name = :packageName")
    abstract suspend fun resetForPackage(packageName: String)

    @Query("DELETE FROM selected_patches WHERE package_name = :packageName AND patch_bundle = :bundle")
    abstract suspend fun resetForPackageAndBundle(packageName: String, bundle: Int)

    @Query("DELETE FROM selected_patches")
    abstract suspend fun reset()

    @Query("DELETE FROM seen_patches WHERE patch_bundle = :bundleUid AND package_name = :packageName")
    abstract suspend fun clearSeenPatches(packageName: String, bundleUid: Int)

    /** Replaces every selection of a package from non-removed bundles with [selections] (bundle uid to patch names). */
    @Transaction
    open suspend fun replaceSelections(packageName: String, selections: Map<Int, List<String>>) {
        (getAllSelectionsForPackage(packageName).keys + selections.keys).forEach {
            // The union of old and new bundle keys is cleared, so a bundle missing from selections
            // loses its selection. For example, old {1, 2} and new {2, 3} clear 1, 2 and 3 and
            // then insert only for 2 and 3. Rows of a removed bundle stay unless that bundle is in
            // selections.
            resetForPackageAndBundle(packageName, it)
        }
        insertSelected(selections.flatMap { (bundleUid, patches) ->
            patches.map { SelectedPatch(bundleUid, packageName, it) }
        })
    }

    /** Replaces every selection of a bundle with [selections] (package name to patch names). */
    @Transaction
    open suspend fun replaceForBundle(bundleUid: Int, selections: Map<String, List<String>>) {
        // Clears every package of the bundle first, so packages absent from selections end up with
        // no selection for it.
        resetForPatchBundle(bundleUid)
        insertSelected(selections.flatMap { (packageName, patches) ->
            patches.map { SelectedPatch(bundleUid, packageName, it) }
        })
    }

    /** Makes [patchNames] the patches of a bundle that have been seen for a package. */
    @Transaction
    open suspend fun updateSeenPatches(packageName: String, bundleUid: Int, patchNames: Set<String>) {
        // An empty patchNames leaves the bundle with no seen patches for the package.
        clearSeenPatches(packageName, bundleUid)
        insertSeenPatches(patchNames.map { SeenPatch(bundleUid, packageName, it) })
    }
}
