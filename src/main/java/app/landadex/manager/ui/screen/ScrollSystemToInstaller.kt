/*
 * Animates the system tab's scroll state to the stored installer offset, read once when called.
 */
package app.landadex.manager.ui.screen

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

internal suspend fun scrollSystemToInstaller(
    systemScrollState: ScrollState,
    installerScrollTarget: MutableIntState
) {
    systemScrollState.animateScrollTo(
        value = installerScrollTarget.intValue,
    )
}
