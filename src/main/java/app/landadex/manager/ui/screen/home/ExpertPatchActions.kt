package app.landadex.manager.ui.screen.home

import app.landadex.manager.patcher.patch.PatchInfo

/**
 * Callbacks for editing patch selection and patch options.
 */
class ExpertPatchActions(
    /** Toggles a patch: (source uid, patch name). */
    val onPatchToggle: (Int, String) -> Unit,
    /** Turns on the listed patches of a source. */
    val onSelectAll: (Int, List<Pair<PatchInfo, Boolean>>) -> Unit,
    /** Turns off the listed patches of a source. */
    val onDeselectAll: (Int, List<Pair<PatchInfo, Boolean>>) -> Unit,
    /**
     * Takes four arguments, unlike the two-argument callbacks around it: (source uid, patch name,
     * option key, value).
     */
    val onOptionChange: (Int, String, String, Any?) -> Unit,
    /** Resets the options of a patch: (source uid, patch name). */
    val onResetOptions: (Int, String) -> Unit,
)
