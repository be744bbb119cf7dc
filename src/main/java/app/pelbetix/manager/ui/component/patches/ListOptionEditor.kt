/*
 * Edits a list-valued option in a fullscreen dialog. The dialog works on a copy of the list and
 * writes it back to the scope only when the user goes back. A saveable SnapshotStateList of Items
 * is seeded from scope.value, reordered by the drag callback, and passed to ListOptionEditorDialog
 * together with the delete-mode flag and the selected keys. Selection is held as Item keys but
 * saved as list positions, and those positions are turned back into keys against items on restore,
 * so items must be declared, and so restored, before deletionTargets.
 */
package app.pelbetix.manager.ui.component.patches

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import app.pelbetix.manager.patcher.patch.Option
import app.pelbetix.manager.ui.component.FullscreenDialog
import app.pelbetix.manager.util.SnapshotStateSet
import sh.calvin.reorderable.rememberReorderableLazyListState
import java.io.Serializable
import java.util.concurrent.atomic.AtomicInteger

/**
 * Element editing is delegated to elementEditor, and the list as a whole is only ever edited
 * through Dialog.
 */
class ListOptionEditor<T : Serializable>(val elementEditor: OptionEditor<T>) : OptionEditor<List<T>> {
    @Stable
    class Item(val value: Serializable?) {
        // Unique per item so that equal values can coexist in the reorderable list.
        val key = nextKey.getAndIncrement()

        private companion object {
            val nextKey = AtomicInteger()
        }
    }

    /**
     * Clicking a list option never edits it in place; it opens Dialog.
     */
    override fun clickAction(scope: OptionEditorScope<List<T>>) {
        scope.openDialog()
    }

    /**
     * Builds the option used to edit a single element of the list.
     */
    internal fun elementOption(option: Option<List<T>>): Option<T> = Option(
        option.title,
        option.key,
        option.description,
        option.required,
        option.type.arguments.first().type!!,
        null,
        null
    ) { true }

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun Dialog(scope: OptionEditorScope<List<T>>) {
        // Keyed on scope.value, so a new value from outside resets the working copy. The saver
        // keeps only raw values, and restore gives every Item a fresh key.
        val items = rememberSaveable(
            scope.value,
            saver = Saver<SnapshotStateList<Item>, ArrayList<Serializable?>>(
                save = { list -> ArrayList(list.map { it.value }) },
                restore = { values -> values.map { Item(it) }.toMutableStateList() }
            )
        ) {
            scope.value.toItems()
        }
        // Compares values only, and a null scope.value counts as empty. For example, [a, b]
        // dragged to [b, a] is dirty, while an unchanged empty list is not.
        val listIsDirty by remember {
            derivedStateOf { scope.value.orEmpty() != items.map { it.value } }
        }

        val lazyListState = rememberLazyListState()
        // Moving index 0 to 2 in [a, b, c] first removes a, giving [b, c], then inserts it at 2,
        // giving [b, c, a].
        val reorderableLazyColumnState =
            rememberReorderableLazyListState(lazyListState) { from, to ->
                items.add(to.index, items.removeAt(from.index))
            }

        val deleteMode = rememberSaveable {
            mutableStateOf(false)
        }
        val deletionTargets = rememberSaveable(
            saver = Saver<SnapshotStateSet<Int>, ArrayList<Int>>(
                save = { targets ->
                    ArrayList(items.withIndex().filter { it.value.key in targets }.map { it.index })
                },
                restore = { indices ->
                    indices.mapNotNull { items.getOrNull(it)?.key }.toCollection(SnapshotStateSet())
                }
            )
        ) {
            SnapshotStateSet<Int>()
        }

        // While in delete mode, back only clears the selection and leaves delete mode. A second
        // back commits the list and closes the dialog.
        val back = back@{
            if (deleteMode.value) {
                deletionTargets.clear()
                deleteMode.value = false
                return@back
            }
            // mapNotNull drops items whose value is still null, such as rows added and never
            // edited.
            if (listIsDirty) scope.setValue(items.mapNotNull { it.value as T? })
            scope.dismissDialog()
        }

        FullscreenDialog(
            onDismissRequest = back
        ) {
            ListOptionEditorDialog(
                editor = this@ListOptionEditor,
                scope = scope,
                items = items,
                lazyListState = lazyListState,
                reorderableLazyColumnState = reorderableLazyColumnState,
                deleteMode = deleteMode,
                deletionTargets = deletionTargets,
                back = back
            )
        }
    }
}
