/*
 * A long press enters delete mode with the pressed item as the first target, and it does nothing
 * while delete mode is already on.
 */
package app.pelbetix.manager.ui.component.patches

import androidx.compose.runtime.MutableState
import app.pelbetix.manager.util.SnapshotStateSet

internal fun onItemLongClick(
    deleteMode: MutableState<Boolean>,
    deletionTargets: SnapshotStateSet<Int>,
    item: ListOptionEditor.Item
) {
    if (deleteMode.value) return
    deletionTargets.add(item.key)
    deleteMode.value = true
}
