package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.landadex.manager.ui.theme.ThemeTraitsDefaults

/**
 * Builder for the hairline border drawn around a Settings card.
 */
object CardBorder {
    /** The hairline width. */
    val Width: Dp = 1.dp

    /**
     * A hairline border of the given [color].
     */
    @Composable
    fun of(color: Color, width: Dp = Width): BorderStroke? =
        ThemeTraitsDefaults.outline(color = color, width = width)

    /** Standard neutral hairline in the glass button border color. */
    val neutral: BorderStroke?
        /**
         * Computed on each read inside composition rather than stored, so the border follows the
         * current theme's glass border color.
         */
        @Composable get() = of(GlassButtonDefaults.borderColor())

    /**
     * Hairline border tinted with [color] at 25% opacity.
     */
    @Composable
    fun tinted(color: Color): BorderStroke? = of(color = color.copy(alpha = 0.25f))
}
