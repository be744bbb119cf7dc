/*
 * Wraps each value in a new Item with its own key; a null list becomes an empty editable list.
 */
package app.pelbetix.manager.ui.component.patches

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import java.io.Serializable

internal fun List<Serializable>?.toItems(): SnapshotStateList<ListOptionEditor.Item> =
    this?.map { ListOptionEditor.Item(it) }?.toMutableStateList() ?: mutableStateListOf()
