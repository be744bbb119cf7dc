package app.landadex.manager.ui.viewmodel

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.landadex.manager.R
import app.landadex.manager.domain.manager.loadCopySelectionCandidates
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.PatchOptionsRepository
import app.landadex.manager.domain.repository.PatchSelectionRepository
import app.landadex.manager.domain.repository.SelectionSetRepository
import app.landadex.manager.domain.repository.SelectionSetSummary
import app.landadex.manager.domain.repository.SelectionSnapshot
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.ui.screen.shared.CopySelectionCandidate
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.AppDataResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Owns the patch-selection panel: open/closed state, the cross-package copy panel and its
 * lazily-loaded candidates, and the selection-set operations (load/save/delete/rename) plus the
 * reset/restore/copy announcement helpers.
 *
 * A plain class composing repositories and injected collaborators directly.
 */
class SelectionPanelController(
    private val app: Application,
    private val messages: UserMessages,
    private val patchSelectionRepository: PatchSelectionRepository,
    private val setRepository: SelectionSetRepository,
    private val patchBundleRepository: PatchBundleRepository,
    private val optionsRepository: PatchOptionsRepository,
    private val appDataResolver: AppDataResolver
) {
    /** Whether the expert-mode patch-selection panel is open. */
    var isOpen by mutableStateOf(false)
        private set

    /** Opens the patch-selection panel. */
    fun open() { isOpen = true }

    /** Cross-package copy panel: the bundle being edited (where copies land), null while closed. */
    var copyTargetUid by mutableStateOf<Int?>(null)
        private set

    /** Cross-package copy candidates for [copyTargetUid], null while loading. */
    var candidates by mutableStateOf<List<CopySelectionCandidate>?>(null)
        private set

    /** Identity of the last load, so a re-open with unchanged inputs skips re-querying. */
    private var loadedFor: Pair<String, Int>? = null

    /** Closes the patch-selection panel and clears the copy panel state. */
    fun close() {
        isOpen = false
        copyTargetUid = null
        candidates = null
        // Clearing the load key makes the next open re-query and stops an in-flight load from
        // writing its result after close.
        loadedFor = null
    }

    /** Closes the cross-package copy panel, keeping the patch-selection panel open. */
    fun cancelCopy() {
        copyTargetUid = null
        candidates = null
        loadedFor = null
    }

    /**
     * Closing through the toggle also clears the copy panel state and the load key.
     */
    fun toggle() = if (isOpen) close() else open()

    /** Saved sets available when editing [packageName]'s expert selection. */
    fun setsFor(packageName: String): Flow<List<SelectionSetSummary>> =
        setRepository.summariesFor(packageName)

    /**
     * Loads the cross-package copy candidates for the bundle being edited, keyed on the edited
     * [targetPackageName]/[targetBundleUid] so a re-open with unchanged inputs does
     * not re-query.
     */
    fun loadCandidates(
        scope: CoroutineScope,
        targetPackageName: String,
        targetBundleUid: Int,
        targetPatchNames: Set<String>
    ) {
        val target = targetPackageName to targetBundleUid
        if (loadedFor == target) return
        // Recorded before the coroutine starts, so a repeated call with the same inputs returns at
        // the check above even while the first query is still running.
        loadedFor = target
        copyTargetUid = targetBundleUid
        // Null marks the loading state, so the panel never shows candidates from the previous
        // target.
        candidates = null
        scope.launch(Dispatchers.IO) {
            val loaded = loadCopySelectionCandidates(
                patchSelectionRepository,
                setRepository,
                patchBundleRepository,
                appDataResolver,
                targetPackageName,
                targetBundleUid,
                targetPatchNames
            )
            withContext(Dispatchers.Main) {
                // The edited combination could have changed while loading; drop stale results.
                if (loadedFor == target) candidates = loaded
            }
        }
    }

    /**
     * Reads the selection a candidate points at, filtered to patches present in the target bundle.
     * Announces the empty result and returns null when nothing is left to copy.
     */
    suspend fun resolveCopy(
        candidate: CopySelectionCandidate,
        allPatches: Map<String, PatchInfo>
    ): CopiedSelection? {
        val copy = withContext(Dispatchers.IO) {
            // A null `setUid` copies the package's current stored selection; otherwise the named
            // saved set is loaded.
            when (val setUid = candidate.sourceSetUid) {
                null -> CopiedSelection(
                    patches = patchSelectionRepository
                        .exportForPackageAndBundle(candidate.packageName, candidate.bundleUid)
                        .filterTo(mutableSetOf()) { it in allPatches },
                    options = optionsRepository.getOptionsForBundle(
                        candidate.packageName,
                        candidate.bundleUid,
                        allPatches
                    ).filterValues { it.isNotEmpty() }
                )
                else -> {
                    // The set is loaded against the target's patches under the candidate's bundle
                    // uid, so results are read back under that same key.
                    val snapshot = setRepository.load(setUid, mapOf(candidate.bundleUid to allPatches))
                    CopiedSelection(
                        snapshot.patches[candidate.bundleUid].orEmpty(),
                        snapshot.options[candidate.bundleUid].orEmpty()
                    )
                }
            }
        }

        // A candidate with no patches but some options is still copied; null is returned only when
        // both are empty.
        if (copy.patches.isEmpty() && copy.options.isEmpty()) {
            messages.show(R.string.expert_mode_copy_from_bundle_no_patches)
            return null
        }

        return copy
    }

    /** Announces how many patches were copied into the target bundle. */
    fun copied(count: Int) {
        // The count picks the plural form and also fills the format argument.
        messages.show(
            app.resources.getQuantityString(
                R.plurals.expert_mode_copy_from_bundle_done,
                count,
                count.toString()
            )
        )
    }

    /** Announces that the target bundle has been reset to its defaults. */
    fun defaultsApplied() {
        messages.show(R.string.expert_mode_reset_to_default_done)
    }

    /** Announces that the target bundle's saved selection has been restored. */
    fun restored() {
        messages.show(R.string.expert_mode_restore_saved_done)
    }

    /** Loads [summary] against the patches of [bundleInfo], keyed by bundle uid and patch name. */
    suspend fun resolveSet(
        summary: SelectionSetSummary,
        bundleInfo: List<PatchBundleInfo.Scoped>
    ): SelectionSnapshot = withContext(Dispatchers.IO) {
        // `associate` and `associateBy` keep the last entry for a key, so a duplicate bundle uid
        // or patch name resolves to the later one.
        val available = bundleInfo.associate { it.uid to it.patches.associateBy { p -> p.name } }
        setRepository.load(summary.uid, available)
    }

    /** Announces that [summary] has been applied to the target bundle. */
    fun applied(summary: SelectionSetSummary) {
        messages.show(app.getString(R.string.selection_set_applied, summary.name))
    }

    /** Persists [name] for the edited package. */
    fun saveSet(
        scope: CoroutineScope,
        packageName: String,
        name: String,
        patches: Map<Int, Set<String>>,
        options: Map<Int, Map<String, Map<String, Any?>>>
    ) = scope.launch {
        // The message is shown only after the save finishes. If the save throws, the coroutine
        // ends and no message is shown; delete and rename below work the same way.
        withContext(Dispatchers.IO) { setRepository.save(packageName, name, patches, options) }
        messages.show(app.getString(R.string.selection_set_saved, name))
    }

    fun deleteSet(scope: CoroutineScope, summary: SelectionSetSummary) = scope.launch {
        withContext(Dispatchers.IO) { setRepository.delete(summary.uid) }
        messages.show(app.getString(R.string.selection_set_deleted, summary.name))
    }

    /** Renames [summary] through [SelectionSetRepository.rename] and announces the new name. */
    fun renameSet(scope: CoroutineScope, summary: SelectionSetSummary, newName: String) = scope.launch {
        withContext(Dispatchers.IO) { setRepository.rename(summary, newName) }
        messages.show(app.getString(R.string.selection_set_renamed, newName))
    }
}
