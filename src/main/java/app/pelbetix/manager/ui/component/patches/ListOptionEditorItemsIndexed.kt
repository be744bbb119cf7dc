/*
 * Wraps one list row in ReorderableItem so it can be dragged, and passes everything else to
 * ListOptionEditorItemContent.
 */
package app.pelbetix.manager.ui.component.patches

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.pelbetix.manager.patcher.patch.Option
import app.pelbetix.manager.util.SnapshotStateSet
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState
import java.io.Serializable

@Composable
internal fun <T : Serializable> LazyItemScope.ListOptionEditorItem(
    index: Int,
    item: ListOptionEditor.Item,
    reorderableLazyColumnState: ReorderableLazyListState,
    editor: ListOptionEditor<T>,
    elementOption: Option<T>,
    items: SnapshotStateList<ListOptionEditor.Item>,
    scope: OptionEditorScope<List<T>>,
    deleteMode: MutableState<Boolean>,
    deletionTargets: SnapshotStateSet<Int>
) {
    // Remembered per row so the drag handle and the row's click feedback share one interaction
    // source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    // This key must match the lazy item key set in listOptionItems, Item.key, so the reorder state
    // can find this row while dragging.
    ReorderableItem(
        reorderableLazyColumnState,
        key = item.key
    ) {
        ListOptionEditorItemContent(
            index = index,
            item = item,
            editor = editor,
            elementOption = elementOption,
            items = items,
            scope = scope,
            interactionSource = interactionSource,
            deleteMode = deleteMode,
            deletionTargets = deletionTargets
        )
    }
}
