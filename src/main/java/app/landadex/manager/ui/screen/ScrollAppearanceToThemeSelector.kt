/*
 * Animates a scroll state to the pixel offset held in a mutable int target, read once when called.
 */
package app.landadex.manager.ui.screen

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

internal suspend fun scrollAppearanceToThemeSelector(
    scrollState: ScrollState,
    scrollTarget: MutableIntState
) {
    scrollState.animateScrollTo(
        value = scrollTarget.intValue,
    )
}
