package app.landadex.manager.domain.repository

import androidx.room.withTransaction
import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.data.room.selection.SelectedPatch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The patches saved as selected per package (or clone) and source bundle, and the patches of each
 * bundle a package has already seen.
 */
class PatchSelectionRepository(private val db: AppDatabase) {
    private val dao = db.selectionDao()

    /**
     * The key the selection of an app is saved under: a repatched clone keeps its own selection,
     * every other app shares the one of its package.
     */
    fun configurationKeyFor(packageName: String, repatchPackageName: String?): String =
        repatchPackageName ?: packageName

    suspend fun getAllSelectionsForPackage(packageName: String): Map<Int, Set<String>> =
        dao.getAllSelectionsForPackage(packageName).mapValues { (_, names) -> names.toSet() }

    /**
     * Replaces the saved selection of [packageName] for the bundles in [scope] with the ones in
     * [selection]; other bundles keep theirs.
     */
    suspend fun updateSelection(
        packageName: String,
        selection: Map<Int, Set<String>>,
        scope: Set<Int>,
    ) = db.withTransaction {
        scope.forEach { dao.resetForPackageAndBundle(packageName, it) }
        dao.insertSelected(selection.filterKeys { it in scope }.flatMap { (bundleUid, names) ->
            names.map { SelectedPatch(bundleUid, packageName, it) }
        })
    }

    /** Replaces the selection of one package and bundle with [patches]. */
    suspend fun importForPackageAndBundle(packageName: String, bundleUid: Int, patches: List<String>) =
        updateSelection(packageName, mapOf(bundleUid to patches.toSet()), setOf(bundleUid))

    suspend fun resetSelectionForPackage(packageName: String) = dao.resetForPackage(packageName)

    suspend fun resetSelectionForPackageAndBundle(packageName: String, bundleUid: Int) =
        dao.resetForPackageAndBundle(packageName, bundleUid)

    suspend fun resetSelectionForPatchBundle(bundleUid: Int) = dao.resetForPatchBundle(bundleUid)

    suspend fun reset() = dao.reset()

    /** The patches of a bundle already seen for a package, or null before the first save. */
    suspend fun getSeenPatches(packageName: String, bundleUid: Int): Set<String>? =
        dao.getSeenPatches(packageName, bundleUid).takeIf { it.isNotEmpty() }?.toSet()

    suspend fun saveSeenPatches(packageName: String, bundleUid: Int, patchNames: Set<String>) =
        dao.updateSeenPatches(packageName, bundleUid, patchNames)

    /** Per package, the number of selected patches per bundle. */
    fun getSelectionsSummaryFlow(): Flow<Map<String, Map<Int, Int>>> =
        dao.getSelectionsSummaryRawFlow()
            .map { rows ->
                rows.groupBy { it.packageName }
                    .mapValues { (_, items) -> items.associate { it.patchBundle to it.patchCount } }
            }
            .distinctUntilChanged()

    suspend fun getAllBundleUids(): List<Int> = dao.getAllBundleUids()

    /** The selections of a bundle, package name to patch names. */
    suspend fun exportAllForBundle(bundleUid: Int): Map<String, List<String>> =
        dao.exportSelection(bundleUid)

    suspend fun exportForPackageAndBundle(packageName: String, bundleUid: Int): List<String> =
        dao.exportSelectionForPackageAndBundle(packageName, bundleUid)

    /** Replaces the selections of a bundle with [selections] (package name to patch names). */
    suspend fun importForBundle(bundleUid: Int, selections: Map<String, List<String>>) =
        dao.replaceForBundle(bundleUid, selections)
}
