@file:JvmName("HomeAppsSectionStateKt")

package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.landadex.manager.ui.screen.shared.rememberSelectionState

/**
 * Remembers a [HomeAppsSectionState] for the apps section.
 */
// Recreated whenever the remembered selection or list state changes
@Composable
fun rememberHomeAppsSectionState(
    apps: List<String>,
    sourceGroups: List<Int>,
    categories: List<String>,
    hasEverLoaded: Boolean,
): HomeAppsSectionState {
    val selectionState = rememberSelectionState()
    // Starts at item 0 with offset 0.
    val lazyListState = rememberLazyListState()
    // apps, sourceGroups, categories and hasEverLoaded are not keys. If only they change, the old
    // instance is returned with the values it was first built with.
    return remember(selectionState, lazyListState) {
        HomeAppsSectionState(selectionState, lazyListState, apps, sourceGroups, categories, hasEverLoaded)
    }
}
