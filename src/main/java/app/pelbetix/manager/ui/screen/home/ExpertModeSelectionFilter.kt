/*
 * Tests an item against a set of selected keys; the item's expected type depends on classId.
 */
package app.pelbetix.manager.ui.screen.home

import app.pelbetix.manager.domain.bundles.RemotePatchBundle
import app.pelbetix.manager.patcher.patch.PatchInfo

internal class ExpertModeSelectionFilter(
    private val selected: Set<Any?>,
    private val classId: Int,
) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = when (classId) {
        // A PatchInfo is paired with whether its name is in the set: with selected {"a"}, a patch
        // named "a" gives (patch, true). Any other classId returns the Boolean membership of a
        // RemotePatchBundle's uid.
        0 -> item as PatchInfo to ((item as PatchInfo).name in selected)
        else -> selected.contains((item as RemotePatchBundle).uid)
    }
}
