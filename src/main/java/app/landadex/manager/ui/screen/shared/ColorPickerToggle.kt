package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Palette

/**
 * The "follow something else" choice beside a custom colour in [ColorPickerDialog]: saving it
 * stores [token] instead of a colour. [previewColor] (or [previewGradient]) shows what it looks
 * like now.
 */
class ColorPickerToggle(
    val label: String,
    val description: String,
    val token: String,
    val previewColor: Color,
    val previewGradient: List<Color> = listOf(previewColor),
    val icon: ImageVector = MaterialSymbols.Rounded.Palette,
)
