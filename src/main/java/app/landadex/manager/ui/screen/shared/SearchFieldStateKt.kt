@file:JvmName("SearchFieldStateKt")

package app.landadex.manager.ui.screen.shared

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.saveable.rememberSaveable
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Search
import com.composables.icons.materialsymbols.rounded.Search_off

/**
 * Search-field state, saved with the screen. A blank query starts with the field hidden.
 *
 * [searchable] is whether there is a list to search. When it turns false the field is
 * collapsed, which also clears the query.
 */
@Composable
fun rememberSearchFieldState(searchable: Boolean = true, query: String = ""): SearchFieldState {
    // The query argument is read only when nothing is saved; changing it later has no effect.
    val state = rememberSaveable(saver = SearchFieldState.Saver) { SearchFieldState(query) }
    // Keyed on searchable so this reruns when it changes; turning true again does not reopen the
    // field.
    LaunchedEffect(searchable) {
        if (!searchable) state.collapse()
    }
    return state
}

/**
 * Back closes the field while it is shown.
 */
@Composable
fun SearchFieldBackHandler(state: SearchFieldState) {
    // Disabled while hidden, so back goes to the next handler.
    BackHandler(enabled = state.visible) { state.collapse() }
}

/**
 * The search action, with the icon that is true: what pressing it does now.
 */
@Composable
fun SearchToggleAction(
    state: SearchFieldState,
    contentDescription: String,
    enabled: Boolean = true,
) {
    // The icon shows what pressing does now: Search_off while the field is shown.
    TitleAction(
        icon = if (state.visible) MaterialSymbols.Rounded.Search_off else MaterialSymbols.Rounded.Search,
        contentDescription = contentDescription,
        onClick = { state.toggle() },
        style = TitleActionStyle.Toggle,
        checked = state.visible,
        enabled = enabled,
    )
}
