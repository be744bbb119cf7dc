/*
 * Handles two click actions of the expert mode dialog with one Function0 class. classId 0 toggles
 * a patch name in the per-bundle selection map held in state, and classId 1 puts the bundle uid
 * and patch into state when the patch has options.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.MutableState

import app.pelbetix.manager.patcher.patch.PatchBundleInfo
import app.pelbetix.manager.patcher.patch.PatchInfo

/**
 * Two click actions of the expert mode dialog sharing one class;
 * [classId] selects toggling the patch (0) or opening its options (1).
 */
class ExpertModeDialogLambda2 : Function0<Any> {
    val classId: Int
    val scoped: PatchBundleInfo.Scoped
    val patchInfo: PatchInfo
    val state: MutableState<Any?>

    constructor(scoped: PatchBundleInfo.Scoped, patchInfo: PatchInfo, state: MutableState<Any?>) {
        this.classId = 0
        this.scoped = scoped
        this.patchInfo = patchInfo
        this.state = state
    }

    /**
     * The argument order, with patchInfo first, selects the options variant; its state receives a
     * uid and patch pair instead of a map.
     */
    constructor(patchInfo: PatchInfo, scoped: PatchBundleInfo.Scoped, state: MutableState<Any?>) {
        this.classId = 1
        this.patchInfo = patchInfo
        this.scoped = scoped
        this.state = state
    }

    override fun invoke(): Any {
        when (this.classId) {
            0 -> {
                val selectionState = this.state
                @Suppress("UNCHECKED_CAST")
                val selection = (selectionState.value as Map<Int, Set<String>>).toMutableMap()
                val uid = this.scoped.uid
                // A bundle with no entry yet starts from an empty set.
                val set = selection[uid]?.toMutableSet() ?: LinkedHashSet()
                val patchInfo = this.patchInfo
                if (set.contains(patchInfo.name)) {
                    set.remove(patchInfo.name)
                } else {
                    set.add(patchInfo.name)
                }
                // Bundles without selected patches are dropped from the map
                if (set.isEmpty()) {
                    selection.remove(uid)
                } else {
                    selection[uid] = set
                }
                selectionState.value = selection
            }
            else -> {
                val options = this.patchInfo.options
                // Patches with null or empty options leave the state unchanged.
                if (options != null && !options.isEmpty()) {
                    this.state.value = this.scoped.uid to this.patchInfo
                }
            }
        }
        return Unit
    }
}
