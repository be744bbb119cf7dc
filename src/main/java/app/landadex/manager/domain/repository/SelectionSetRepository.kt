/*
 * Stores named selections of patches and their option values per package through the Room DAO, and
 * reads them back. save and import flatten maps keyed by bundle id, then patch name, then option
 * key into one set row plus patch rows and option rows, all under a newly generated uid. load and
 * stored rebuild those nested maps from the rows. load keeps only patches and options that the
 * given PatchInfo still declares, while stored turns every option value into a JSON string, the
 * form import parses. summaries groups and sorts rows per set, and summariesFor narrows them to
 * one package.
 */
package app.landadex.manager.domain.repository

import android.util.Log

import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.data.room.options.Option
import app.landadex.manager.data.room.selection.SelectionSet
import app.landadex.manager.data.room.selection.SelectionSetOption
import app.landadex.manager.data.room.selection.SelectionSetPatch
import app.landadex.manager.patcher.patch.PatchInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

class SelectionSetRepository(database: AppDatabase) {
    private val dao = database.selectionSetDao()

    /**
     * Built once, but each collector starts its own collection of the DAO row flow.
     */
    val summaries: Flow<List<SelectionSetSummary>> = SummariesFlow(dao.getSummaryRows())

    fun summariesFor(packageName: String): Flow<List<SelectionSetSummary>> {
        // A change to another package's sets can leave the filtered list unchanged, and
        // distinctUntilChanged drops such repeats when the lists compare equal.
        return SummariesForFlow(summaries, packageName).distinctUntilChanged()
    }

    suspend fun save(
        packageName: String,
        name: String,
        patches: Map<Int, Set<String>>,
        options: Map<Int, Map<String, Map<String, Any?>>>
    ) {
        // Every patch row and option row below is tied to the set through this uid.
        val uid = AppDatabase.generateUid()
        // Patches {1: {"a", "b"}} become two rows, (uid, 1, "a") and (uid, 1, "b").
        dao.save(
            set = SelectionSet(
                uid = uid,
                packageName = packageName,
                name = name,
                createdAt = System.currentTimeMillis()
            ),
            patches = patches.flatMap { (patchBundle, patchNames) ->
                patchNames.map { SelectionSetPatch(uid, patchBundle, it) }
            },
            // Only options of bundles that have selected patches are kept
            options = options.filterKeys { it in patches }.flatMap { (patchBundle, packageOptions) ->
                packageOptions.flatMap { (patchName, patchOptions) ->
                    patchOptions.mapNotNull { (key, value) ->
                        try {
                            SelectionSetOption(
                                selectionSet = uid,
                                patchBundle = patchBundle,
                                patchName = patchName,
                                key = key,
                                value = Option.SerializedValue.fromValue(value)
                            )
                        } catch (serializationException: Option.SerializationException) {
                            // Returning null makes mapNotNull drop only this option, so the rest
                            // of the set is still saved.
                            Log.e(tag, "Option $patchName:$key could not be serialized", serializationException)
                            null
                        }
                    }
                }
            }
        )
    }

    suspend fun import(set: StoredSelectionSet) {
        // The imported set gets a new uid, because StoredSelectionSet carries none.
        val uid = AppDatabase.generateUid()
        // Unlike save, this drops duplicate patch names, keeps options even for bundles without
        // patches and does not catch exceptions from fromJsonString, so such an exception ends
        // import.
        dao.save(
            set = SelectionSet(
                uid = uid,
                packageName = set.packageName,
                name = set.name,
                createdAt = System.currentTimeMillis()
            ),
            patches = set.patches.flatMap { (patchBundle, patchNames) ->
                patchNames.distinct().map { SelectionSetPatch(uid, patchBundle, it) }
            },
            options = set.options.flatMap { (patchBundle, packageOptions) ->
                packageOptions.flatMap { (patchName, patchOptions) ->
                    patchOptions.map { (key, value) ->
                        SelectionSetOption(
                            selectionSet = uid,
                            patchBundle = patchBundle,
                            patchName = patchName,
                            key = key,
                            value = Option.SerializedValue.fromJsonString(value)
                        )
                    }
                }
            }
        )
    }

    suspend fun load(
        uid: Int,
        patchesByBundle: Map<Int, Map<String, PatchInfo>>
    ): SelectionSnapshot {
        // orEmpty treats an unknown bundle as having no patches, so its rows are dropped.
        val matchingPatches = dao.getPatches(uid).filter { patch ->
            patch.patchName in patchesByBundle[patch.patchBundle].orEmpty()
        }
        // Rows (1, "a"), (1, "b"), (2, "c") give {1: {"a", "b"}, 2: {"c"}}.
        val patches = matchingPatches.groupBy { it.patchBundle }
            .mapValues { (_, rows) -> rows.map { it.patchName }.toSet() }
        // Options whose patch or key is no longer known are dropped
        val options = dao.getOptions(uid)
            .groupBy { it.patchBundle }
            .mapNotNull { (patchBundle, rows) ->
                val patchInfos = patchesByBundle[patchBundle] ?: return@mapNotNull null
                // An empty map is created for each patch name first, so getValue below cannot
                // fail.
                val optionsForBundle = rows.groupBy { it.patchName }
                    .mapValues<_, _, MutableMap<String, Any?>> { mutableMapOf() }
                // Rows whose patch or option key is no longer declared are skipped.
                rows.forEach { row ->
                    val optionInfo = patchInfos[row.patchName]
                        ?.options
                        ?.firstOrNull { it.key == row.key }
                        ?: return@forEach
                    try {
                        optionsForBundle.getValue(row.patchName)[optionInfo.key] =
                            row.value.deserializeFor(optionInfo)
                    } catch (serializationException: Option.SerializationException) {
                        // A value that cannot be read for the current option definition is logged
                        // and left out.
                        Log.w(
                            tag,
                            "Option ${row.patchName}:${optionInfo.key} could not be deserialized",
                            serializationException
                        )
                    }
                }
                // Patches with no readable options are removed, and so is a bundle left with none,
                // which gives it no entry in the result.
                optionsForBundle
                    .filterValues { it.isNotEmpty() }
                    .takeIf { it.isNotEmpty() }
                    ?.let { patchBundle to it }
            }
            .toMap()

        return SelectionSnapshot(patches, options)
    }

    /**
     * Names come straight from the DAO, with no check against known patches and no removal of
     * duplicates.
     */
    suspend fun patchNames(uid: Int): Map<Int, List<String>> {
        return dao.getPatches(uid)
            .groupBy { it.patchBundle }
            .mapValues { (_, rows) -> rows.map { it.patchName } }
    }

    suspend fun delete(uid: Int) {
        dao.delete(uid)
    }

    suspend fun rename(summary: SelectionSetSummary, name: String) {
        dao.rename(summary.uid, summary.packageName, name)
    }

    suspend fun reset() {
        dao.reset()
    }

    suspend fun exportAll(): List<StoredSelectionSet> {
        return dao.getAll().map { set -> stored(set) }
    }

    suspend fun stored(uid: Int): StoredSelectionSet? {
        return dao.get(uid)?.let { set -> stored(set) }
    }

    /**
     * Option values become JSON strings, the form that import reads back with fromJsonString.
     */
    suspend fun stored(set: SelectionSet): StoredSelectionSet {
        return StoredSelectionSet(
            packageName = set.packageName,
            name = set.name,
            patches = patchNames(set.uid),
            options = dao.getOptions(set.uid)
                .groupBy { it.patchBundle }
                .mapValues { (_, rows) ->
                    rows.groupBy { it.patchName }.mapValues { (_, patchOptions) ->
                        patchOptions.associate { it.key to it.value.toJsonString() }
                    }
                }
        )
    }

    companion object {
        private const val tag = "Landadex Manager"
    }
}
