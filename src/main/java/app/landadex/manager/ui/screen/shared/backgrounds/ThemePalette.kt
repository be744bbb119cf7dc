package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Three accent colors. */
internal data class ThemePalette(
    val primary: Color,
    val secondary: Color,
    val tertiary: Color,
) {
    /** Returns a palette color by cycling index (0→primary, 1→secondary, 2→tertiary). */
    operator fun get(index: Int): Color = when (index % 3) {
        // Index 4 gives secondary; negative indices like -1 keep their sign and fall to tertiary.
        0 -> primary
        1 -> secondary
        else -> tertiary
    }
}

/** The palette of the current theme: its primary, secondary and tertiary colours. */
@Composable
internal fun themePalette(): ThemePalette {
    val scheme = MaterialTheme.colorScheme
    return ThemePalette(scheme.primary, scheme.secondary, scheme.tertiary)
}
