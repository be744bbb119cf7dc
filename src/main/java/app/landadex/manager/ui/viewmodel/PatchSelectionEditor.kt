package app.landadex.manager.ui.viewmodel

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import app.landadex.manager.domain.repository.SelectionSetSummary
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.patcher.patch.PatchLockState
import app.landadex.manager.patcher.patch.blocksToggle
import app.landadex.manager.util.PatchSelectionUtils

import kotlinx.coroutines.CoroutineScope

/**
 * State and selection transitions shared by the patch-selection screens. Subclasses only supply how a
 * selection settles, the bundle defaults, patch lookup and lock state.
 */
@Stable
abstract class PatchSelectionEditor(
    val scope: CoroutineScope
) : SelectionPanelHost {
    /** The patch set being edited, per bundle uid. */
    var selection by mutableStateOf<Map<Int, Set<String>>>(emptyMap())
    /** Option edits, per bundle uid. */
    var options by mutableStateOf<Map<Int, Map<String, Map<String, Any?>>>>(emptyMap())
    /**
     * The bundle and selection a universal bulk-enable was last armed against. It only counts as armed
     * while the bundle's selection is still exactly that set.
     */
    var universalArmedFor: Pair<Int, Set<String>>? by mutableStateOf(null)

    /** Seeds the editor with a starting selection and options, and disarms the universal bulk-enable. */
    fun start(selection: Map<Int, Set<String>>, options: Map<Int, Map<String, Map<String, Any?>>>) {
        this.selection = selection
        this.options = options
        // Cleared so that an arming left over from an earlier selection cannot match the new one.
        universalArmedFor = null
    }

    /** Settles a freshly computed selection before it is stored. */
    abstract fun settle(map: Map<Int, Set<String>>): Map<Int, Set<String>>

    /** The default patch set for a bundle, or null if there is none. */
    abstract fun defaultsOf(bundleUid: Int): Set<String>?

    /** The patch with the given name within one bundle. */
    abstract fun patchOf(bundleUid: Int, patchName: String): PatchInfo?

    abstract fun lockState(patch: PatchInfo): PatchLockState

    /**
     * Every selection write here goes through settle; start assigns its selection unsettled.
     */
    fun update(map: Map<Int, Set<String>>) {
        selection = settle(map)
    }

    fun replaceBundle(bundleUid: Int, patches: Set<String>) {
        update(PatchSelectionUtils.withBundle(selection, bundleUid, patches))
    }

    /** Toggles one patch in a bundle, unless the patch's lock state blocks the toggle. */
    fun togglePatch(bundleUid: Int, patchName: String) {
        val patch = patchOf(bundleUid, patchName)
        // A bundle with no entry counts as an empty selection.
        val selected = selection[bundleUid].orEmpty()
        val enabled = patchName in selected
        // Only a patch that is found can be blocked; an unknown name is toggled without a lock
        // check. The check uses the state before the toggle.
        if (patch != null && blocksToggle(lockState(patch), enabled)) return

        update(PatchSelectionUtils.togglePatch(selection, bundleUid, patchName))
    }

    /**
     * Enables the visible patches of a bundle through the bundle writer rather than toggling them one
     * by one, then arms the universal bulk-enable against the resulting selection.
     */
    fun selectAll(bundleUid: Int, visible: List<Pair<PatchInfo, Boolean>>) {
        // Arming is checked against the selection before this write, so a second select-all on an
        // unchanged selection runs armed and may enable universal patches held back the first
        // time.
        val current = selection[bundleUid].orEmpty()
        replaceBundle(bundleUid, PatchSelectionUtils.bulkEnablePatches(
            patches = visible,
            currentSelection = current,
            universalArmed = universalArmed(bundleUid, current),
            lockStateOf = ::lockState
        ))
        // Armed only after the write, against the selection it produced.
        universalArmedFor = bundleUid to selection[bundleUid].orEmpty()
    }

    /** Whether select-all would hold back a universal patch for the bundle's current selection. */
    fun selectAllHoldsUniversal(
        bundleUid: Int,
        visible: List<Pair<PatchInfo, Boolean>>
    ): Boolean {
        val current = selection[bundleUid].orEmpty()
        return PatchSelectionUtils.bulkEnableHoldsUniversal(
            patches = visible,
            universalArmed = universalArmed(bundleUid, current),
            lockStateOf = ::lockState
        )
    }

    /** Whether the universal bulk-enable is armed for exactly this bundle and selection. */
    fun universalArmed(bundleUid: Int, currentSelection: Set<String>): Boolean =
        universalArmedFor == bundleUid to currentSelection

    /** Deselects every visible patch of a bundle that is not locked on. */
    fun deselectAll(bundleUid: Int, visible: List<Pair<PatchInfo, Boolean>>) {
        // Locked-on patches stay selected, and patches that are not visible are never removed.
        val unlocked = visible
            .filter { (patch, _) -> lockState(patch) != PatchLockState.LOCKED_ON }
            .mapTo(mutableSetOf()) { (patch, _) -> patch.name }
        replaceBundle(bundleUid, selection[bundleUid].orEmpty() - unlocked)
    }

    override fun resetToDefault(bundleUid: Int) {
        // Without defaults nothing is replaced and the panel is not told defaults were applied.
        val defaults = defaultsOf(bundleUid) ?: return
        replaceBundle(bundleUid, defaults)
        panel.defaultsApplied()
    }

    fun updateOption(bundleUid: Int, patchName: String, key: String, value: Any?) {
        options = PatchSelectionUtils.updateOption(options, bundleUid, patchName, key, value)
    }

    fun resetOptions(bundleUid: Int, patchName: String) {
        options = PatchSelectionUtils.resetOptionsForPatch(options, bundleUid, patchName)
    }

    /** Routes a bundle header's set deletion to the shared panel, within this editor's scope. */
    override fun deleteSet(summary: SelectionSetSummary) {
        panel.deleteSet(scope, summary)
    }

    override fun renameSet(summary: SelectionSetSummary, name: String) {
        panel.renameSet(scope, summary, name)
    }
}
