package app.landadex.manager.util

import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.patcher.patch.PatchLockState
import app.landadex.manager.ui.model.SelectedApp
import java.io.File

/**
 * Pure operations on patch selections (patch names by source uid) and patch options (values by
 * source uid, patch name and option key).
 */
object PatchSelectionUtils {
    /** [selection] with the names [patchesByBundle] no longer has dropped; emptied sources left out. */
    fun validatePatchSelection(
        selection: Map<Int, Set<String>>,
        patchesByBundle: Map<Int, Map<String, PatchInfo>>,
    ): Map<Int, Set<String>> = selection.mapNotNull { (uid, names) ->
        val patches = patchesByBundle[uid] ?: return@mapNotNull null
        names.filterTo(LinkedHashSet()) { it in patches }.takeIf { it.isNotEmpty() }?.let { uid to it }
    }.toMap()

    /** [options] with the patches and keys [patchesByBundle] no longer has dropped. */
    fun validatePatchOptions(
        options: Map<Int, Map<String, Map<String, Any?>>>,
        patchesByBundle: Map<Int, Map<String, PatchInfo>>,
    ): Map<Int, Map<String, Map<String, Any?>>> = options.mapNotNull { (uid, byPatch) ->
        val patches = patchesByBundle[uid] ?: return@mapNotNull null
        byPatch.mapNotNull { (name, values) ->
            val keys = patches[name]?.options.orEmpty().mapTo(HashSet()) { it.key }
            values.filterKeys { it in keys }.takeIf { it.isNotEmpty() }?.let { name to it }
        }.toMap().takeIf { it.isNotEmpty() }?.let { uid to it }
    }.toMap()

    /** [selection] with the patches of [bundleUid] replaced by [patches]. */
    fun withBundle(selection: Map<Int, Set<String>>, bundleUid: Int, patches: Set<String>) =
        selection + (bundleUid to patches)

    /** [selection] with [patchName] of [bundleUid] turned on or off. */
    fun togglePatch(selection: Map<Int, Set<String>>, bundleUid: Int, patchName: String): Map<Int, Set<String>> {
        val current = selection[bundleUid].orEmpty()
        return withBundle(selection, bundleUid, if (patchName in current) current - patchName else current + patchName)
    }

    /** Whether the selection has patches of more than one source. */
    fun spansMultipleBundles(selection: Map<Int, Set<String>>) = selection.count { it.value.isNotEmpty() } > 1

    /**
     * The selection after enabling every listed patch ([patches], each with whether it is on) that
     * is not kept off. Universal patches are enabled only when [universalArmed].
     */
    fun bulkEnablePatches(
        patches: List<Pair<PatchInfo, Boolean>>,
        currentSelection: Set<String>,
        universalArmed: Boolean,
        lockStateOf: (PatchInfo) -> PatchLockState,
    ): Set<String> = currentSelection + patches
        .filter { (patch, _) -> lockStateOf(patch) != PatchLockState.LOCKED_OFF && (universalArmed || !patch.isUniversal) }
        .map { (patch, _) -> patch.name }

    /** Whether a bulk enable would leave an enableable universal patch off. */
    fun bulkEnableHoldsUniversal(
        patches: List<Pair<PatchInfo, Boolean>>,
        universalArmed: Boolean,
        lockStateOf: (PatchInfo) -> PatchLockState,
    ) = !universalArmed && hasUniversalToEnable(patches, lockStateOf)

    /** Whether some universal patch is off and may be turned on. */
    fun hasUniversalToEnable(
        patches: List<Pair<PatchInfo, Boolean>>,
        lockStateOf: (PatchInfo) -> PatchLockState,
    ) = patches.any { (patch, enabled) ->
        !enabled && patch.isUniversal && lockStateOf(patch) != PatchLockState.LOCKED_OFF
    }

    /**
     * The patches of each of [bundles] that can be listed (not those for another form factor),
     * by name, each with whether [selection] turns it on; the [leadingBundleUid] source first.
     * Names of [savedSelection] the source no longer has are not listed.
     */
    fun listedWith(
        bundles: List<PatchBundleInfo.Scoped>,
        selection: Map<Int, Set<String>>,
        savedSelection: Map<Int, Set<String>>,
        leadingBundleUid: Int?,
    ): List<Pair<PatchBundleInfo.Scoped, List<Pair<PatchInfo, Boolean>>>> =
        bundles.sortedByDescending { it.uid == leadingBundleUid }.map { bundle ->
            val selected = selection[bundle.uid] ?: savedSelection[bundle.uid].orEmpty()
            bundle to bundle.patches
                .filter { it.name !in bundle.otherBuildPatches }
                .sortedBy { it.name }
                .map { it to (it.name in selected) }
        }

    /** [options] with [key] of [patchName] in [bundleUid] set to [value]. */
    fun updateOption(
        options: Map<Int, Map<String, Map<String, Any?>>>,
        bundleUid: Int,
        patchName: String,
        key: String,
        value: Any?,
    ): Map<Int, Map<String, Map<String, Any?>>> {
        val bundle = options[bundleUid].orEmpty()
        return options + (bundleUid to (bundle + (patchName to (bundle[patchName].orEmpty() + (key to value)))))
    }

    /** [options] without the values of [patchName] in [bundleUid]. */
    fun resetOptionsForPatch(
        options: Map<Int, Map<String, Map<String, Any?>>>,
        bundleUid: Int,
        patchName: String,
    ): Map<Int, Map<String, Map<String, Any?>>> {
        val bundle = options[bundleUid].orEmpty() - patchName
        return if (bundle.isEmpty()) options - bundleUid else options + (bundleUid to bundle)
    }

    /** [current] with the patch options [incoming] added to (and replacing those of) [bundleUid]. */
    fun mergeBundleOptions(
        options: Map<Int, Map<String, Map<String, Any?>>>,
        bundleUid: Int,
        incoming: Map<String, Map<String, Any?>>,
    ) = options + (bundleUid to (options[bundleUid].orEmpty() + incoming))

    /** The options as the patcher takes them: unset (null) values and patches left without any dropped. */
    fun sanitizeForPatcher(
        options: Map<Int, Map<String, Map<String, Any?>>>,
    ): Map<Int, Map<String, Map<String, Any?>>> = options.mapValues { (_, byPatch) ->
        byPatch.mapValues { (_, values) -> values.filterValues { it != null } }.filterValues { it.isNotEmpty() }
    }.filterValues { it.isNotEmpty() }

    /**
     * The file paths set as option values of the selected patches that can't be read, so the
     * patcher would fail on them.
     */
    fun unreadableInputPaths(
        options: Map<Int, Map<String, Map<String, Any?>>>,
        selection: Map<Int, Set<String>>,
        bundles: List<PatchBundleInfo.Scoped>,
        app: SelectedApp,
    ): List<String> = options.flatMap { (uid, byPatch) ->
        byPatch.filterKeys { it in selection[uid].orEmpty() }.values.flatMap { it.values }
    }.filterIsInstance<String>()
        .filter { it.startsWith("/") && !File(it).canRead() }
        .distinct()

    /** Whether a required option of [patch] has no value in [values] nor a default. */
    fun hasMissingRequiredOptions(patch: PatchInfo, values: Map<String, Any?>?) =
        patch.options.orEmpty().any { option ->
            option.required && (if (values != null && option.key in values) values[option.key] else option.default) == null
        }

    /** Whether [values] set an option of [patch] to something else than its default. */
    fun hasCustomizedOptions(patch: PatchInfo, values: Map<String, Any?>?) =
        patch.options.orEmpty().any { option -> values != null && option.key in values && values[option.key] != option.default }
}

/** [options] without the values equal to one of the [paths]. */
fun withoutFailingPaths(
    options: Map<Int, Map<String, Map<String, Any?>>>,
    paths: List<String>,
): Map<Int, Map<String, Map<String, Any?>>> = options.mapValues { (_, byPatch) ->
    byPatch.mapValues { (_, values) -> values.filterValues { it !in paths } }
}
