/*
 * Suspends while collecting the list's interactions, passing each one to a UserScrollTracker that
 * sets the given flag.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

internal suspend fun collectListInteractions(
    listState: LazyListState,
    userScrolledListDelegate: MutableState<Boolean>
) {
    listState.interactionSource.interactions.collect(
        UserScrollTracker(userScrolledListDelegate)
    )
}
