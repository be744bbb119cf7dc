/*
 * Wraps a Compose color state as a plain (Color) -> Unit callback, so any color handler can update
 * that state.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * Simple setter for adaptive icon background color.
 */
internal class AdaptiveIconBackgroundSetter(
    private val background: MutableState<Color>
) : (Color) -> Unit {
    override fun invoke(color: Color) {
        // Composables reading this state recompose with the new color.
        background.value = color
    }
}
