/*
 * Builds the shared glass-card look from the current theme traits and Material theme, so it must
 * be called during composition. The monochrome trait picks the colors: with it, titles, chips,
 * actions and marks use Material color-scheme roles; without it, they use white or translucent
 * white, with black on the white action. Title and subtitle text get black drop shadows, and the
 * card color resolver and outlines pass through unchanged from composition locals.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import app.landadex.manager.ui.theme.LocalAppCardColorResolver
import app.landadex.manager.ui.theme.LocalThemeTraits
import app.landadex.manager.ui.theme.ThemeTraitsDefaults
import app.landadex.manager.ui.theme.headerTitle

/**
 * onPrimaryAlpha affects only the non-monochrome subtitle color; the default 0.75 gives white at
 * 75 percent opacity.
 */
@Composable
internal fun glassCardStyle(onPrimaryAlpha: Float = 0.75f): GlassCardStyle {
    val traits = LocalThemeTraits.current
    val monochrome = traits.monochrome
    // Both shadows go through ThemeTraitsDefaults.textShadow before use; the subtitle shadow has
    // half the title's offset and blur.
    val titleShadow = ThemeTraitsDefaults.textShadow(
        Shadow(color = Color.Black.copy(alpha = 0.4f), offset = Offset(0f, 2f), blurRadius = 4f)
    )
    val subtitleShadow = ThemeTraitsDefaults.textShadow(
        Shadow(color = Color.Black.copy(alpha = 0.4f), offset = Offset(0f, 1f), blurRadius = 2f)
    )
    // Also sets the status mark size: with 60.dp it is 60 × 0.4 = 24.dp.
    val cardHeight = 60.dp
    // cardColor is surfaceContainerHigh in both modes; only the foreground and accent colors
    // switch.
    return GlassCardStyle(
        monochrome = monochrome,
        outlines = traits.outlines,
        colorResolver = LocalAppCardColorResolver.current,
        cardHeight = cardHeight,
        iconSize = 40.dp,
        titleColor = if (monochrome) MaterialTheme.colorScheme.onSurface else Color.White,
        subtitleColor = if (monochrome) MaterialTheme.colorScheme.onSurfaceVariant else Color.White.copy(alpha = onPrimaryAlpha),
        titleStyle = MaterialTheme.typography.headerTitle.copy(shadow = titleShadow),
        subtitleStyle = MaterialTheme.typography.bodyMedium.copy(shadow = subtitleShadow),
        chipContainerColor = if (monochrome) MaterialTheme.colorScheme.surfaceContainerHighest else Color.White.copy(alpha = 0.2f),
        chipContentColor = if (monochrome) MaterialTheme.colorScheme.onSurfaceVariant else Color.White,
        actionContainerColor = if (monochrome) MaterialTheme.colorScheme.primary else Color.White,
        actionContentColor = if (monochrome) MaterialTheme.colorScheme.onPrimary else Color.Black,
        markContainerColor = if (monochrome) MaterialTheme.colorScheme.surfaceContainerHighest else Color.White.copy(alpha = 0.35f),
        // Keep marks compact on short cards.
        markSize = cardHeight * 0.4f,
        cardColor = MaterialTheme.colorScheme.surfaceContainerHigh,
    )
}
