/*
 * A preset color with an identifying key and optional display label.
 */
package app.landadex.manager.ui.screen.shared.colorpicker

import androidx.compose.ui.graphics.Color

data class ColorPresetSwatch(
    val key: Any,
    val color: Color,
    val label: String? = null
)
