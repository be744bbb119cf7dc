/*
 * Stores a slider's label, value, change callback and colour, and on each invocation draws a
 * ColorSlider with those values.
 */
package app.pelbetix.manager.ui.screen.shared

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class ColorPickerDialogLambda2(
    private val label: String,
    private val value: Float,
    private val onValueChange: (Float) -> Unit,
    private val color: Color
) {
    @Composable
    operator fun invoke() {
        ColorSlider(
            label,
            value,
            onValueChange,
            color
        )
    }
}
