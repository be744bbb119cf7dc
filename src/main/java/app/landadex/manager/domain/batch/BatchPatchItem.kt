package app.landadex.manager.domain.batch

import app.landadex.manager.patcher.patch.PatchSourceRef
import app.landadex.manager.ui.model.producesClone

/**
 * One app in a batch run, keyed by [BatchTarget.id] rather than by its package name.
 */
data class BatchPatchItem(
    val target: BatchTarget,
    val appName: String,
    val source: BatchApkSource?,
    val selection: Map<Int, Set<String>>,
    val options: Map<Int, Map<String, Map<String, Any?>>>,
    val selectedByHand: Boolean = false,
    val bundles: List<BatchBundleRef>,
    val state: BatchItemState,
    val useMount: Boolean = false,
    val message: String? = null,
    val failedPatch: String? = null,
    val experimentalVersion: Boolean = false,
    val newerVersion: String? = null,
    val forceVersionMismatch: Boolean = false,
    val forceUnverifiedSignature: Boolean = false,
    val brokenSignature: Boolean = false,
    val chosenBundleUid: Int? = null,
    val selectionEdited: Boolean = false,
    val unreadableOptionPaths: List<String> = emptyList(),
    /** State to return to when an exclusion is undone. */
    private val restoreState: BatchItemState? = null,
    val patchedBuild: PatchedBuild? = null,
    val installOutcome: BatchInstallOutcome? = null,
    val installMessage: String? = null,
    val installedPackageName: String? = null,
) {
    /**
     * Keyed by target rather than package, so two targets of one package stay separate.
     */
    val id: String get() = target.id

    /** The package this item patches. */
    val packageName: String get() = target.packageName

    val configurationKey: String get() = target.id

    /**
     * Counts across all bundles, e.g. {1: {a, b}, 2: {c}} gives 3.
     */
    val patchCount: Int get() = selection.values.sumOf { it.size }

    /** The version of [source], if any. */
    val version: String? get() = source?.version

    /**
     * A bundle counts once its uid is a selection key, even with an empty set.
     */
    val patchSources: List<PatchSourceRef>
        get() = bundles
            .filter { it.uid in selection.keys }
            .map { PatchSourceRef(it.name, it.version) }

    /** The name and version of each of [bundles], by uid. */
    val patchSourcesByUid: Map<Int, PatchSourceRef> get() = bundles.associate { it.uid to PatchSourceRef(it.name, it.version) }

    /**
     * The state for the current selection: [BatchItemState.NO_SELECTION] when nothing is selected,
     * [BatchItemState.READY] in place of a no-patches or no-selection state, otherwise [state].
     */
    fun stateForSelection(state: BatchItemState): BatchItemState {
        // Zero selected patches overrides every passed state, including EXCLUDED.
        if (patchCount == 0) return BatchItemState.NO_SELECTION
        if (state != BatchItemState.NO_PATCHES && state != BatchItemState.NO_SELECTION) return state
        return BatchItemState.READY
    }

    /**
     * Calling this on an excluded item records EXCLUDED as the state to restore.
     */
    fun excluded(): BatchPatchItem = copy(state = BatchItemState.EXCLUDED, restoreState = state)

    /**
     * Falls back to READY when no state was recorded.
     */
    fun included(): BatchPatchItem = copy(
        state = restoreState ?: BatchItemState.READY,
        restoreState = null,
    )

    /** Whether the selection would produce a clone installed as [targetPackageName]. */
    fun producesCloneAs(targetPackageName: String): Boolean = producesClone(
        packageName,
        targetPackageName,
        selection,
    ) { uid, name -> bundles.any { it.uid == uid && name in it.renamingPatchNames } }
}
