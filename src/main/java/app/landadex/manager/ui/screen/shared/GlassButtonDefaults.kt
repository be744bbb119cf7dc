/*
 * Supplies the spacing, label style and theme-aware colors for glass-style buttons. Each color
 * comes in two overloads: the one without a base color picks a color-scheme slot from the enabled
 * flag and passes it to the base-color overload. That overload sets the alpha by dark or light
 * theme and enabled state, then hands the result to ThemeTraitsDefaults.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.landadex.manager.ui.theme.isDarkTheme
import app.landadex.manager.ui.theme.ThemeTraitsDefaults

object GlassButtonDefaults {
    val IconSize = Defaults.IconSize
    val HorizontalPadding = 12.dp
    val IconLabelSpacing = 8.dp

    // The same sizes under the names the patcher's action bar reads.
    val iconSize: Dp @JvmName("iconSize") get() = IconSize
    val horizontalPadding: Dp @JvmName("horizontalPadding") get() = HorizontalPadding
    val iconLabelSpacing: Dp @JvmName("iconLabelSpacing") get() = IconLabelSpacing

    val labelStyle: TextStyle
        @Composable get() = MaterialTheme.typography.labelLarge.copy(
            fontWeight = FontWeight.Medium
        )

    @Composable
    fun containerColor(baseColor: Color, enabled: Boolean): Color {
        // copy(alpha) replaces the base color's own alpha rather than scaling it, so an enabled
        // button in dark theme always gets alpha 0.55 and a disabled one in light theme gets 0.60.
        val darkMultiplier = if (isDarkTheme()) {
            if (enabled) 0.55f else 0.35f
        } else {
            if (enabled) 0.72f else 0.60f
        }
        return ThemeTraitsDefaults.surfaceColor(
            baseColor.copy(alpha = darkMultiplier),
            enabled
        )
    }

    @Composable
    fun containerColor(enabled: Boolean = false): Color = containerColor(
        baseColor = if (enabled) {
            MaterialTheme.colorScheme.primaryContainer
        } else {
            MaterialTheme.colorScheme.surfaceVariant
        },
        enabled = enabled
    )

    @Composable
    fun contentColor(baseColor: Color, enabled: Boolean): Color {
        // The scheme color chosen by the enabled flag is computed first and given to
        // ThemeTraitsDefaults as the fallback.
        val fallback = contentColor(enabled)
        return ThemeTraitsDefaults.contentColor(baseColor, fallback)
    }

    @Composable
    fun contentColor(enabled: Boolean = false): Color = if (enabled) {
        MaterialTheme.colorScheme.onPrimaryContainer
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }

    @Composable
    fun borderColor(baseColor: Color, enabled: Boolean): Color {
        val darkTheme = isDarkTheme()
        // When disabled, baseColor is ignored and the outline color is used at alpha 0.4 in dark
        // theme or 0.6 in light theme.
        return ThemeTraitsDefaults.borderColor(
            if (enabled) baseColor.copy(alpha = if (darkTheme) 0.55f else 0.45f)
            else MaterialTheme.colorScheme.outline.copy(alpha = if (darkTheme) 0.4f else 0.6f),
            enabled
        )
    }

    @Composable
    fun borderColor(enabled: Boolean = false): Color =
        borderColor(MaterialTheme.colorScheme.primary, enabled)
}
