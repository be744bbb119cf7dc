/*
 * Emits one lazy row per Item and forwards the shared editing and delete state to
 * ListOptionEditorItem.
 */
package app.pelbetix.manager.ui.component.patches

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.pelbetix.manager.patcher.patch.Option
import app.pelbetix.manager.util.SnapshotStateSet
import sh.calvin.reorderable.ReorderableLazyListState
import java.io.Serializable

internal fun <T : Serializable> LazyListScope.listOptionItems(
    items: SnapshotStateList<ListOptionEditor.Item>,
    reorderableLazyColumnState: ReorderableLazyListState,
    editor: ListOptionEditor<T>,
    elementOption: Option<T>,
    scope: OptionEditorScope<List<T>>,
    deleteMode: MutableState<Boolean>,
    deletionTargets: SnapshotStateSet<Int>
) {
    // Rows are keyed by Item.key rather than by index. This keeps each row's remembered state
    // through reorders and deletions and lets the reorder state track the dragged row, and equal
    // values still get distinct keys.
    itemsIndexed(items, key = { _, item -> item.key }) { index, item ->
        ListOptionEditorItem(
            index = index,
            item = item,
            reorderableLazyColumnState = reorderableLazyColumnState,
            editor = editor,
            elementOption = elementOption,
            items = items,
            scope = scope,
            deleteMode = deleteMode,
            deletionTargets = deletionTargets
        )
    }
}
