package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

/**
 * State of a search field: whether it is shown and what is typed.
 *
 * The field starts shown when the initial query has text, and hidden when it is blank.
 */
class SearchFieldState(initialQuery: String = "") {
    /** Whether the search field is shown. */
    var visible by mutableStateOf(initialQuery.isNotBlank())

    /** Whether a non-blank query is filtering. */
    val isFiltering get() = query.isNotBlank()

    /** What is typed. */
    var query by mutableStateOf(initialQuery)

    /**
     * Hiding goes through collapse, so a hidden field never keeps a query that filters.
     */
    fun toggle() {
        if (visible) collapse() else visible = true
    }

    fun collapse() {
        query = ""
        visible = false
    }

    companion object {
        // Saves both the visibility and the query.
        val Saver = listSaver(
            save = { listOf(it.visible, it.query) },
            restore = {
                SearchFieldState().apply {
                    // Visibility is restored as saved, not derived from the query, so an open
                    // field with a blank query stays open.
                    visible = it[0] as Boolean
                    query = it[1] as String
                }
            },
        )
    }
}
