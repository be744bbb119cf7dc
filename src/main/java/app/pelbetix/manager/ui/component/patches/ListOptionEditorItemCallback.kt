/*
 * Handles a tap on a row. In delete mode it toggles the row's key in the selection and leaves
 * delete mode once the last target is deselected; otherwise it runs the editor's click action
 * through the scope's safeguard check.
 */
package app.pelbetix.manager.ui.component.patches

import androidx.compose.runtime.MutableState
import app.pelbetix.manager.util.SnapshotStateSet

internal fun <T> onItemClick(
    scope: OptionEditorScope<T>,
    deleteMode: MutableState<Boolean>,
    deletionTargets: SnapshotStateSet<Int>,
    item: ListOptionEditor.Item
) {
    if (deleteMode.value) {
        val element = item.key
        if (deletionTargets.contains(element)) {
            deletionTargets.remove(element)
            deleteMode.value = deletionTargets.isNotEmpty()
        } else deletionTargets.add(element)
        return
    }

    scope.checkSafeguard { scope.editor.clickAction(scope) }
}
