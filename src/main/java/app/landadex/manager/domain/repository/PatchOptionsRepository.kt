package app.landadex.manager.domain.repository

import android.util.Log
import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.data.room.options.Option

/**
 * The patch option values saved per package and source bundle. Values are kept as JSON and read
 * back as JSON's own types (String, Boolean, Long, Double, List or null).
 */
class PatchOptionsRepository(db: AppDatabase) {
    private val dao = db.optionDao()

    /**
     * The saved options of a package, bundle uid to patch name to key to value, for the patches
     * [patchesByBundle] (bundle uid to patches by name) still has.
     */
    suspend fun getAllOptionsForPackage(
        packageName: String,
        patchesByBundle: Map<Int, Map<String, Any>>,
    ): Map<Int, Map<String, Map<String, Any?>>> =
        dao.getOptionRows(packageName)
            .groupBy { it.patchBundle }
            .mapNotNull { (bundleUid, rows) ->
                val patches = patchesByBundle[bundleUid] ?: return@mapNotNull null
                bundleUid to rows.filter { it.patchName in patches }.toValues()
            }
            .toMap()

    /** The saved options of one package and bundle for the patches in [patches]. */
    suspend fun getOptionsForBundle(
        packageName: String,
        bundleUid: Int,
        patches: Map<String, Any>,
    ): Map<String, Map<String, Any?>> =
        dao.getOptionsForBundle(packageName, bundleUid).filter { it.patchName in patches }.toValues()

    /** Per bundle uid, the names of the patches with saved options. */
    suspend fun getStoredPatchNames(packageName: String): Map<Int, Set<String>> =
        dao.getOptionRows(packageName)
            .groupBy({ it.patchBundle }, { it.patchName })
            .mapValues { (_, names) -> names.toSet() }

    /**
     * Saves [options] (bundle uid to patch name to key to value) as the options of a package for
     * those bundles. Saved options of the patches in [patchesToKeep] that [options] does not
     * name stay. A value that cannot be stored is logged and left out.
     */
    suspend fun saveOptions(
        packageName: String,
        options: Map<Int, Map<String, Any?>>,
        patchesToKeep: Map<Int, Set<String>> = emptyMap(),
    ) {
        options.forEach { (bundleUid, patchOptions) ->
            val kept = patchesToKeep[bundleUid].orEmpty()
            val stored = dao.getOptionsForBundle(packageName, bundleUid)
                .filter { it.patchName in kept && it.patchName !in patchOptions }
                .groupBy({ it.patchName }, { it.key to it.value })
                .mapValues { (_, values) -> values.toMap() }
            val serialized = patchOptions.mapValues { (patchName, values) ->
                (values as? Map<*, *>).orEmpty().mapNotNull { (key, value) ->
                    try {
                        key.toString() to Option.SerializedValue.fromValue(value)
                    } catch (e: Option.SerializationException) {
                        Log.e(TAG, "Option $patchName:$key could not be serialized", e)
                        null
                    }
                }.toMap()
            }
            dao.importOptionsForBundle(packageName, bundleUid, stored + serialized)
        }
    }

    suspend fun resetOptionsForPackage(packageName: String) = dao.resetOptionsForPackage(packageName)

    /** The saved options of one package and bundle, patch name to key to JSON text. */
    suspend fun exportOptionsForBundle(packageName: String, bundleUid: Int): Map<String, Map<String, String>> =
        dao.getOptionsForBundle(packageName, bundleUid)
            .groupBy { it.patchName }
            .mapValues { (_, rows) -> rows.associate { it.key to it.value.toJsonString() } }

    private fun List<Option>.toValues(): Map<String, Map<String, Any?>> =
        groupBy { it.patchName }.mapValues { (_, rows) ->
            rows.associate { it.key to it.value.deserialize() }
        }

    private companion object {
        const val TAG = "Landadex Manager"
    }
}
