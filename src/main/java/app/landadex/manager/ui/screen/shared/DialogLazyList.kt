package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The lazy list of a dialog pane: padded clear of the pane's bars ([LocalDialogBarInsets]),
 * fading at its edges, with a scrollbar, and followed by the dialog header's backdrop.
 */
@Composable
fun DialogLazyList(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    userScrollEnabled: Boolean = true,
    content: LazyListScope.() -> Unit,
) {
    // The header collapses and tints as this list scrolls.
    TrackHeaderBackdrop(state)
    val barInsets = LocalDialogBarInsets.current
    Box(modifier) {
        LazyColumn(
            state = state,
            modifier = Modifier.verticalScrollFade(state),
            contentPadding = PaddingValues(top = barInsets.calculateTopPadding(), bottom = barInsets.calculateBottomPadding()),
            verticalArrangement = verticalArrangement,
            userScrollEnabled = userScrollEnabled,
            content = content,
        )
        ListScrollbar(state, Modifier.padding(LocalDialogScrollbarInsets.current))
    }
}
