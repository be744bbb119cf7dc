package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.ui.graphics.Color

/** Three accent colors. */
internal data class ThemePalette(
    val primary: Color,
    val secondary: Color,
    val tertiary: Color,
) {
    /** Returns a palette color by cycling index (0→primary, 1→secondary, 2→tertiary). */
    fun get(index: Int): Color = when (index % 3) {
        // Index 4 gives secondary; negative indices like -1 keep their sign and fall to tertiary.
        0 -> primary
        1 -> secondary
        else -> tertiary
    }
}
