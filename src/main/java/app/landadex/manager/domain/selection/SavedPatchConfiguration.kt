/*
 * Loads and saves per-configuration patch selections, options and a per-bundle "seen patches"
 * baseline, and checks them against the patches the current bundles actually offer. Reads pass
 * through the private saved and patchesByName helpers. The saved data is then checked by
 * PatchSelectionUtils. The seen baseline is used to tell which dropped names to count and which
 * current patches to report. save does its reads and writes in a single Room transaction and
 * rewrites the baseline for each bundle it is given.
 */
package app.landadex.manager.domain.selection

import android.util.Log
import androidx.room.withTransaction
import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.domain.repository.PatchOptionsRepository
import app.landadex.manager.domain.repository.PatchSelectionRepository
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.domain.selection.SavedPatchConfigurationKt.keepingStored
import app.landadex.manager.domain.selection.SavedPatchConfigurationKt.mergeNewlyAdded
import app.landadex.manager.domain.selection.SavedPatchConfigurationKt.patchesToKeep
import app.landadex.manager.util.PatchSelectionUtils
import app.landadex.patcher.patch.ApkArchitecture
import app.landadex.patcher.patch.InstallerType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads and writes saved patch configuration: selections, options, and the seen-patches baseline.
 */
class SavedPatchConfiguration(
    private val selectionRepository: PatchSelectionRepository,
    private val optionsRepository: PatchOptionsRepository,
    private val db: AppDatabase,
) {

    /** The result of loading a saved selection against the live bundles. */
    class Selection(
        /** Patch names to pre-select per bundle uid. */
        val patches: Map<Int, Set<String>>,
        /** How many saved patch names the validation dropped. */
        val removedCount: Int,
        /** Patches per bundle uid that are not in the seen-patches baseline. */
        val newPatches: Map<Int, Set<String>>,
    )

    /**
     * Same bounded read and validation as selection, but without the null-on-empty check, baseline
     * lookup, removal count or merge.
     */
    suspend fun validSelection(
        configurationKey: String,
        bundles: List<PatchBundleInfo.Scoped>,
    ) = PatchSelectionUtils.validatePatchSelection(saved(configurationKey, bundles), patchesByName(bundles))

    /**
     * Reads the saved selection for [configurationKey], validated against the live [bundles].
     * Returns null when nothing is saved.
     */
    suspend fun selection(
        configurationKey: String,
        bundles: List<PatchBundleInfo.Scoped>,
        installedType: InstallerType,
        selectedArch: ApkArchitecture,
    ): Selection? {
        /**
         * Null also results when saved entries exist but all belong to absent bundles or contain
         * only other-build patches, because saved drops those first.
         */
        val saved = saved(configurationKey, bundles).takeIf { it.isNotEmpty() } ?: return null
        val patchesByBundle = patchesByName(bundles)
        val validatedSelection = PatchSelectionUtils.validatePatchSelection(saved, patchesByBundle)
        /**
         * getSeenPatches can return null, meaning the bundle has no baseline yet; that null is
         * kept in the map and tested below.
         */
        val seenPatchesByBundle = withContext(Dispatchers.IO) {
            bundles.associate { it.uid to selectionRepository.getSeenPatches(configurationKey, it.uid) }
        }
        val staleByBundle = saved
            .mapValues { (uid, names) -> names - validatedSelection[uid].orEmpty() }
            .filterValues { it.isNotEmpty() }
        /**
         * With a baseline, only stale names it contains are counted; without one, all are counted.
         * Example: stale {A,B}, seen {B,C} gives removed {B}, so removedCount gains 1.
         */
        val removedByBundle = staleByBundle
            .mapValues { (uid, names) -> seenPatchesByBundle[uid]?.let { names.intersect(it) } ?: names }

        /**
         * The log lists every stale name, including ones left out of removedCount.
         */
        if (staleByBundle.isNotEmpty()) {
            Log.i("Landadex Manager", "Saved selection of $configurationKey names patches its sources lack: $staleByBundle")
        }

        /**
         * Bundles without a baseline are skipped. Example: current {A,B,C}, seen {A} gives {B,C},
         * which becomes Selection.newPatches.
         */
        val otherBuildPatchesByBundle = bundles.mapNotNull { bundle ->
            val seen = seenPatchesByBundle[bundle.uid] ?: return@mapNotNull null
            val current = bundle.patches.mapTo(mutableSetOf()) { it.name }
            val otherBuild = current - seen
            otherBuild.takeIf { it.isNotEmpty() }?.let { bundle.uid to it }
        }.toMap()
        val newPatchesByBundle = mergeNewlyAdded(
            bundles,
            validatedSelection,
            seenPatchesByBundle::get,
            installedType,
            selectedArch,
        )
        /**
         * The pre-selection returned is the merged result, not validatedSelection itself.
         */
        return Selection(
            patches = newPatchesByBundle,
            removedCount = removedByBundle.values.sumOf(Set<String>::size),
            newPatches = otherBuildPatchesByBundle,
        )
    }

    suspend fun options(
        configurationKey: String,
        bundles: List<PatchBundleInfo.Scoped>,
    ): Map<Int, Map<String, Map<String, Any?>>> {
        val patchesByBundle = patchesByName(bundles)
        val bundleUids = patchesByBundle.keys
        // Option entries keyed by these patch names are removed before validation, so they are
        // never returned.
        val otherBuildPatches = PatchBundleInfo.Extensions.otherBuildPatchesByUid(bundles)
        val options = withContext(Dispatchers.IO) {
            optionsRepository.getAllOptionsForPackage(configurationKey, patchesByBundle)
        }.filterKeys { it in bundleUids }
            .mapValues { (uid, options) -> options - otherBuildPatches[uid].orEmpty() }
        return PatchSelectionUtils.validatePatchOptions(options, patchesByBundle)
    }

    /**
     * Persists [selection] and [options] for [configurationKey] in one transaction and updates the
     * seen-patches baseline of every bundle in [seenPatches].
     */
    suspend fun save(
        configurationKey: String,
        selection: Map<Int, Set<String>>,
        scope: Set<Int>,
        options: Map<Int, Map<String, Any?>>?,
        seenPatches: Map<Int, Set<String>>,
        otherBuildPatches: Map<Int, Set<String>>,
    ) {
        // The stored names are read and the new selection, options and baselines are written
        // inside the same transaction, so they commit or roll back together.
        db.withTransaction {
            val savedSelection = selectionRepository.getAllSelectionsForPackage(configurationKey)
            val savedNames = optionsRepository.getStoredPatchNames(configurationKey)
            // Union per bundle uid. Example: selections {1:{A}} and option names {1:{B}, 2:{C}}
            // give {1:{A,B}, 2:{C}}.
            val storedPatchesByPatcher = (savedSelection.keys + savedNames.keys)
                .associateWith { (savedSelection[it] ?: emptySet()) + (savedNames[it] ?: emptySet()) }

            val patchesToKeepByPatcher = patchesToKeep(seenPatches, otherBuildPatches, storedPatchesByPatcher)
            selectionRepository.updateSelection(
                packageName = configurationKey,
                selection = keepingStored(selection, savedSelection, patchesToKeepByPatcher),
                scope = scope,
            )

            // A null options argument leaves stored options untouched.
            options?.let { optionsRepository.saveOptions(configurationKey, it, patchesToKeepByPatcher) }

            // Only bundles listed in seenPatches get a new baseline; others keep theirs.
            for ((bundleUid, seenInBundle) in seenPatches) {
                // Previously seen names that are in this bundle's other-build set are carried into
                // the new baseline. Example: seenInBundle {A}, other {X,Y}, old baseline {X,Z}
                // saves {A,X}. If there is no other-build set or no old baseline, only
                // seenInBundle is saved.
                val other = otherBuildPatches[bundleUid]?.takeIf { it.isNotEmpty() }
                val carried = other
                    ?.let { selectionRepository.getSeenPatches(configurationKey, bundleUid)?.intersect(it) }
                    .orEmpty()
                selectionRepository.saveSeenPatches(configurationKey, bundleUid, seenInBundle + carried)
            }
        }
    }

    /**
     * Reads the raw saved selection for [configurationKey] from the repository, bounded by the current
     * [bundles]: bundles that are gone are excluded, other-build patches are removed and bundles left
     * without any patch are dropped. Not yet validated against the sources.
     */
    private suspend fun saved(
        configurationKey: String,
        bundles: List<PatchBundleInfo.Scoped>,
    ): Map<Int, Set<String>> {
        val bundlesByUid = bundles.associateBy { it.uid }
        val selection = withContext(Dispatchers.IO) {
            selectionRepository.getAllSelectionsForPackage(configurationKey)
        }
        return selection
            .filterKeys { it in bundlesByUid }
            .mapValues { (uid, names) -> names - bundlesByUid.getValue(uid).otherBuildPatches }
            .filterValues { it.isNotEmpty() }
    }

    /**
     * If two patches in a bundle share a name, associateBy keeps the last one.
     */
    private fun patchesByName(
        bundles: List<PatchBundleInfo.Scoped>,
    ): Map<Int, Map<String, PatchInfo>> =
        bundles.associate { bundle -> bundle.uid to bundle.patches.associateBy { it.name } }
}
