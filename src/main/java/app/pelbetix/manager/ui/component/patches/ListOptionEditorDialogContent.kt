/*
 * Draws the scrollable body of the list editor inside the Scaffold padding. It builds the
 * per-element option and fills the column through listOptionItems.
 */
package app.pelbetix.manager.ui.component.patches

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import app.pelbetix.manager.util.SnapshotStateSet
import sh.calvin.reorderable.ReorderableLazyListState
import java.io.Serializable

@Composable
internal fun <T : Serializable> ListOptionEditorDialogContent(
    paddingValues: PaddingValues,
    editor: ListOptionEditor<T>,
    scope: OptionEditorScope<List<T>>,
    lazyListState: LazyListState,
    items: SnapshotStateList<ListOptionEditor.Item>,
    reorderableLazyColumnState: ReorderableLazyListState,
    deleteMode: MutableState<Boolean>,
    deletionTargets: SnapshotStateSet<Int>
) {
    // elementOption builds a new Option typed by the list's first type argument. Remembering it on
    // scope.option avoids rebuilding it on each recomposition but still refreshes it when the
    // option changes.
    val elementOption = remember(scope.option) {
        editor.elementOption(scope.option)
    }

    // This is the same lazyListState held by the reorder state and the add button, so dragging and
    // scroll-to-new-row act on this column.
    LazyColumn(
        modifier = Modifier
            .fillMaxHeight()
            .padding(paddingValues),
        state = lazyListState
    ) {
        listOptionItems(
            items = items,
            reorderableLazyColumnState = reorderableLazyColumnState,
            editor = editor,
            elementOption = elementOption,
            scope = scope,
            deleteMode = deleteMode,
            deletionTargets = deletionTargets
        )
    }
}
