/*
 * A no-argument callback that, only when enabled, converts the stored Long to a Color and passes
 * it to onColorSelected.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.ui.graphics.Color

class AppearanceColorAction(
    private val enabled: Boolean,
    private val onColorSelected: (Color) -> Unit,
    private val colorValue: Long
) : () -> Unit {
    override fun invoke() {
        if (!enabled) return
        val color = Color(colorValue)
        onColorSelected(color)
    }
}
