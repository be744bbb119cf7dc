package app.landadex.manager.ui.theme

/**
 * Design traits exposed by the currently active theme.
 *
 * Color palettes define the palette. These traits define the visual variation.
 */
data class ThemeTraits(
    val monochrome: Boolean = false,
    val colorAccents: Boolean = true,
    val outlines: Boolean = true,
    val blur: Boolean = true
)
