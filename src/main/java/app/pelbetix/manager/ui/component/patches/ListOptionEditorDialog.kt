/*
 * Lays out the list editor's Scaffold. The top bar's arrow runs the shared back handler, a delete
 * action appears only in delete mode, and an add button appears only outside it. Both buttons
 * change the items list and delete state owned by ListOptionEditor.Dialog, and the body is drawn
 * by ListOptionEditorDialogContent.
 */
package app.pelbetix.manager.ui.component.patches

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.pelbetix.manager.util.SnapshotStateSet
import kotlinx.coroutines.launch
import sh.calvin.reorderable.ReorderableLazyListState
import java.io.Serializable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun <T : Serializable> ListOptionEditorDialog(
    editor: ListOptionEditor<T>,
    scope: OptionEditorScope<List<T>>,
    items: SnapshotStateList<ListOptionEditor.Item>,
    lazyListState: LazyListState,
    reorderableLazyColumnState: ReorderableLazyListState,
    deleteMode: MutableState<Boolean>,
    deletionTargets: SnapshotStateSet<Int>,
    back: () -> Unit
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(scope.option.title) },
                navigationIcon = {
                    IconButton(onClick = back) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    if (deleteMode.value) {
                        // Removes every item whose key is selected, then clears the selection and
                        // leaves delete mode. The removal lives only in the working list until
                        // back commits it.
                        IconButton(
                            onClick = {
                                items.removeAll { it.key in deletionTargets }
                                deletionTargets.clear()
                                deleteMode.value = false
                            }
                        ) {
                            Icon(Icons.Filled.Delete, contentDescription = null)
                        }
                    }
                }
            )
        },
        floatingActionButton = {
            if (!deleteMode.value) {
                // animateScrollToItem is a suspend call, so the click handler needs a coroutine
                // scope to launch it from.
                val coroutineScope = rememberCoroutineScope()
                // Appends a value-less Item, then scrolls to it. items.lastIndex is read inside
                // the coroutine after the add, so it targets the new row. The row is dropped on
                // commit unless it is given a value.
                FloatingActionButton(
                    onClick = {
                        items.add(ListOptionEditor.Item(null))
                        coroutineScope.launch { lazyListState.animateScrollToItem(items.lastIndex) }
                    }
                ) {
                    Icon(Icons.Filled.Add, contentDescription = null)
                }
            }
        }
    ) { paddingValues ->
        ListOptionEditorDialogContent(
            paddingValues = paddingValues,
            editor = editor,
            scope = scope,
            lazyListState = lazyListState,
            items = items,
            reorderableLazyColumnState = reorderableLazyColumnState,
            deleteMode = deleteMode,
            deletionTargets = deletionTargets
        )
    }
}
