/*
 * Wraps a SafeZoneLegendItem call so the colour, dash flag and label fixed at construction are
 * passed on at each composition.
 */
package app.pelbetix.manager.ui.screen.shared

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class SafeZoneLegendItemLambda(private val color: Color, private val dashed: Boolean, private val label: String) :
    (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        SafeZoneLegendItem(color, dashed, label)
    }
}
