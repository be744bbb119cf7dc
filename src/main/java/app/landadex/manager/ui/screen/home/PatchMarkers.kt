/*
 * Bundles four marker lookups: three maps from Int keys to string sets, plus a set of Int keys.
 */
package app.landadex.manager.ui.screen.home

internal data class PatchMarkers(
    val newPatches: Map<Int, Set<String>>,
    val missingRequiredOptions: Map<Int, Set<String>>,
    val customOptions: Map<Int, Set<String>>,
    val unstableNotices: Set<Int>
)
