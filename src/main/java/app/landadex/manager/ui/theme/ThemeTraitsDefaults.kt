/*
 * Maps the active ThemeTraits onto concrete Compose colors, strokes, elevations, shadows and
 * brushes. Every helper re-reads the traits from LocalThemeTraits where it is called, so it must
 * run inside composition and follows the traits that reach that spot. Most helpers hand back the
 * caller's value unchanged unless monochrome is set. When it is set, a MaterialTheme color scheme
 * role or a flattened value takes its place.
 */
package app.landadex.manager.ui.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Small helpers that turn theme traits into concrete Compose values.
 */
object ThemeTraitsDefaults {
    val traits: ThemeTraits
        @Composable get() = LocalThemeTraits.current

    /**
     * Monochrome and disabled color accents each collapse the accent to the scheme primary. For
     * example, monochrome=false with colorAccents=false still yields primary.
     */
    @Composable
    fun accentColor(color: Color): Color =
        if (traits.monochrome || !traits.colorAccents) {
            MaterialTheme.colorScheme.primary
        } else {
            color
        }

    @Composable
    fun surfaceColor(color: Color, primary: Boolean = false): Color =
        if (!traits.monochrome) {
            color
        } else {
            MaterialTheme.colorScheme.run {
                if (primary) primaryContainer else surfaceContainerHigh
            }
        }

    @Composable
    fun contentColor(
        color: Color,
        monochromeColor: Color
    ): Color =
        if (traits.monochrome) {
            monochromeColor
        } else {
            color
        }

    @Composable
    fun borderColor(
        color: Color,
        primary: Boolean = false
    ): Color {
        if (!traits.monochrome) return color

        // In monochrome, borders use primary or outlineVariant, drawn at alpha 0.42 in a dark
        // theme and 0.34 otherwise.
        return (if (primary) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.outlineVariant
        }).copy(alpha = if (isDarkTheme()) 0.42f else 0.34f)
    }

    @Composable
    fun outline(
        color: Color,
        width: Dp
    ): BorderStroke? =
        if (traits.outlines) {
            BorderStroke(width, color)
        } else {
            null
        }

    @Composable
    fun blur(): Boolean = traits.blur

    @Composable
    fun cardElevation(elevation: Dp): Dp =
        if (traits.monochrome) 0.dp else elevation

    @Composable
    fun dividerColor(): Color {
        val colorScheme = MaterialTheme.colorScheme
        // Outside monochrome, dividers sit 18% of the way from outlineVariant toward surfaceTint
        // and draw at 55% alpha. Monochrome uses plain outlineVariant at 28%.
        return if (traits.monochrome) {
            colorScheme.outlineVariant.copy(alpha = 0.28f)
        } else {
            lerp(colorScheme.outlineVariant, colorScheme.surfaceTint, 0.18f)
                .copy(alpha = 0.55f)
        }
    }

    @Composable
    fun textShadow(shadow: Shadow): Shadow? =
        if (traits.monochrome) null else shadow

    @Composable
    fun iconBackground(colors: List<Color>): Brush =
        if (traits.monochrome) {
            SolidColor(MaterialTheme.colorScheme.primaryContainer)
        } else {
            Brush.linearGradient(colors)
        }

    @Composable
    fun iconTint(color: Color): Color =
        if (traits.monochrome) {
            MaterialTheme.colorScheme.onPrimaryContainer
        } else {
            color
        }
}
