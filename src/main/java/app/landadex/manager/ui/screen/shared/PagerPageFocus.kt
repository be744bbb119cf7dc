package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.focusGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * Focus group for a pager page. Horizontal moves out of the page are cancelled, except a move toward the start
 * side that hands focus to [requester].
 */
@Composable
fun rememberPagerPageFocus(requester: FocusRequester? = null): Modifier {
    // Left in LTR, right in RTL.
    val swipeFromHere = if (LocalLayoutDirection.current == LayoutDirection.Ltr) FocusDirection.Left else FocusDirection.Right
    // Keyed on layout direction, so an LTR/RTL switch rebuilds the modifier with the flipped start
    // side.
    return remember(requester, swipeFromHere) {
        Modifier
            .focusProperties {
                // Vertical moves leave freely. A start-side move leaves only if requester accepts
                // focus. requestFocus runs only for that direction. With no requester, every
                // horizontal exit is cancelled.
                onExit = {
                    val horizontal = requestedFocusDirection == FocusDirection.Left ||
                        requestedFocusDirection == FocusDirection.Right
                    if (!(requestedFocusDirection == swipeFromHere && requester?.requestFocus() == true) && horizontal) cancelFocusChange()
                }
            }
            .focusGroup()
    }
}
