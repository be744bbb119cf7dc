/*
 * Outcome of simpleModeChoice: patches to start per bundle uid, nothing selected by default, or
 * candidate bundles for the user to choose from.
 */
package app.landadex.manager.domain.selection

import app.landadex.manager.patcher.patch.PatchBundleInfo

sealed interface SimpleChoice {
    data class Patches(val patches: Map<Int, Set<String>>, val allowIncompatible: Boolean) : SimpleChoice
    data object NothingByDefault : SimpleChoice
    data class Choose(val candidates: List<Pair<PatchBundleInfo.Scoped, Set<String>>>) : SimpleChoice
}
