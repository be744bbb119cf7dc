package app.landadex.manager.domain.selection

import app.landadex.manager.patcher.patch.PatchBundleInfo

/**
 * What [RunPlanner] decided a launch should do.
 */
sealed interface RunPlan {
    /** No source has patches for the app and version. */
    data object NoPatches : RunPlan

    /** Several sources have default patches: the user picks one; each with its default patch names. */
    data class ChooseSource(val candidates: List<Pair<PatchBundleInfo.Scoped, Set<String>>>) : RunPlan

    /**
     * Open the patch selection over the [loaded] sources (those in [mutedUids] hidden), leading
     * with [initialTabUid], with [patches] and [options] selected, the [newPatches] marked, and
     * [removedPatchCount] saved patches that no longer exist reported.
     */
    data class Expert(
        val loaded: List<PatchBundleInfo.Scoped>,
        val mutedUids: Set<Int>,
        val initialTabUid: Int?,
        val patches: Map<Int, Set<String>>,
        val options: Map<Int, Map<String, Map<String, Any?>>>,
        val target: PatchTarget,
        val newPatches: Map<Int, Set<String>>,
        val removedPatchCount: Int,
    ) : RunPlan

    /**
     * Patch right away with [patches] (by source uid), the default options [optionsJson] (by
     * patch name) of the app, over the sources [includedUids].
     */
    data class Start(
        val patches: Map<Int, Set<String>>,
        val optionsJson: Map<String, Map<String, Any?>>,
        val allowIncompatible: Boolean,
        val includedUids: Set<Int>,
    ) : RunPlan {
        /** [optionsJson] for the selected patches of each source. */
        val options: Map<Int, Map<String, Map<String, Any?>>>
            get() = patches.mapValues { (_, names) -> optionsJson.filterKeys { it in names } }
    }
}
