/*
 * Holds the sources page's UI modes as Compose state and switches between them so that adding a
 * source, the list options and selection exclude one another. Each of those entry points turns the
 * other two off first. The footer bar shows while any mode, reordering included, is on.
 */
package app.landadex.manager.ui.screen.sources

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.landadex.manager.ui.screen.shared.SelectionState

class SourcesPageState(val selection: SelectionState) {
    var isAddingSource by mutableStateOf(false)
    var isListOptionsOpen by mutableStateOf(false)
    var isSelecting by mutableStateOf(false)
    var isReordering by mutableStateOf(false)

    /** The sources' uids in the order being made while reordering. */
    var localOrder by mutableStateOf<List<Int>?>(null)

    /**
     * Stays true while any single mode is on; reordering alone is enough to show it.
     */
    val isFooterBarVisible: Boolean
        get() = isAddingSource || isListOptionsOpen || isSelecting || isReordering

    fun openAddSource() {
        exitSelection()
        isListOptionsOpen = false
        isAddingSource = true
    }

    fun closeAddSource() {
        isAddingSource = false
    }

    fun toggleListOptions() {
        // Only opening clears the other modes; closing just flips the flag back.
        if (!isListOptionsOpen) {
            exitSelection()
            isAddingSource = false
        }
        isListOptionsOpen = !isListOptionsOpen
    }

    fun startSelection(index: Int) {
        isAddingSource = false
        isListOptionsOpen = false
        isSelecting = true
        // Replaces any earlier selection with exactly the pressed index.
        selection.setAll(listOf(index))
    }

    fun exitSelection() {
        isSelecting = false
        selection.clear()
    }

    fun startReorder() {
        // Leaves adding and list options untouched, and leaves localOrder as it was.
        exitSelection()
        isReordering = true
    }

    fun exitReorder() {
        isReordering = false
    }
}
