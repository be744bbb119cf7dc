/*
 * Animates the system tab's scroll state to the stored process runtime section offset, read once
 * when called.
 */
package app.landadex.manager.ui.screen

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

internal suspend fun scrollSystemToProcessRuntime(
    systemScrollState: ScrollState,
    processRuntimeScrollTarget: MutableIntState
) {
    systemScrollState.animateScrollTo(
        value = processRuntimeScrollTarget.intValue,
    )
}
