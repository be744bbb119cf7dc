/*
 * Draws one list row inside a reorderable item. The element is wrapped in WithOptionEditor using
 * elementEditor and elementOption, and then shown as a ListItem whose tap and long press go to
 * onItemClick and onItemLongClick. The drag handle and the clickable share one interaction source,
 * and selected rows in delete mode are raised by tonal elevation.
 */
package app.pelbetix.manager.ui.component.patches

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.pelbetix.manager.patcher.patch.Option
import app.pelbetix.manager.util.SnapshotStateSet
import sh.calvin.reorderable.ReorderableCollectionItemScope
import java.io.Serializable

@Suppress("UNCHECKED_CAST")
@Composable
internal fun <T : Serializable> ReorderableCollectionItemScope.ListOptionEditorItemContent(
    index: Int,
    item: ListOptionEditor.Item,
    editor: ListOptionEditor<T>,
    elementOption: Option<T>,
    items: SnapshotStateList<ListOptionEditor.Item>,
    scope: OptionEditorScope<List<T>>,
    interactionSource: MutableInteractionSource,
    deleteMode: MutableState<Boolean>,
    deletionTargets: SnapshotStateSet<Int>
) {
    // An edit replaces items[index] with a new Item, which gets a new key, so the lazy column
    // treats it as a different row. index is the position given by itemsIndexed when this row was
    // composed.
    WithOptionEditor(
        editor.elementEditor,
        elementOption,
        item.value as T?,
        { value: T? -> items[index] = ListOptionEditor.Item(value) },
        scope.selectionWarningEnabled
    ) {
        // Captured so the click lambda passes the per-element scope, not the list's scope, to
        // onItemClick.
        val elementScope = this
        // In delete mode a selected row gets 8.dp tonal elevation, and all other rows stay at 0.
        ListItem(
            modifier = Modifier.combinedClickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                onLongClickLabel = stringResource(R.string.select),
                onLongClick = { onItemLongClick(deleteMode, deletionTargets, item) },
                onClick = { onItemClick(elementScope, deleteMode, deletionTargets, item) }
            ),
            tonalElevation = if (deleteMode.value && item.key in deletionTargets) 8.dp else 0.dp,
            headlineContent = {
                Text(item.value?.toString().orEmpty())
            },
            leadingContent = {
                IconButton(
                    modifier = Modifier.draggableHandle(interactionSource = interactionSource),
                    onClick = {}
                ) {
                    // The button's onClick is empty because it serves only as the drag handle
                    // through draggableHandle.
                    Icon(Icons.Filled.DragHandle, contentDescription = null)
                }
            },
            trailingContent = {
                elementScope.ListItemTrailingContent()
            }
        )
    }
}
