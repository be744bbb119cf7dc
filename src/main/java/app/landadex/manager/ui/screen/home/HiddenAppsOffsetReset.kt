package app.landadex.manager.ui.screen.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

/**
 * Restores the hidden-app card offset back to its default position while multi-select mode is on.
 */
private suspend fun resetHiddenAppsOffset(
    isMultiSelectMode: MutableState<Boolean>,
    offsetX: Animatable<Float, *>
) {
    // Outside multi-select mode the offset is left as is; otherwise this suspends until the 200 ms
    // animation ends.
    if (isMultiSelectMode.value) {
        offsetX.animateTo(0f, tween(200))
    }
}
