package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.landadex.manager.ui.theme.ThemeTraitsDefaults

/**
 * A hairline between settings rows: inside the row padding by default, past the leading icon
 * when [inset], edge to edge when [fullWidth].
 */
@Composable
fun SettingsDivider(
    modifier: Modifier = Modifier,
    inset: Boolean = false,
    fullWidth: Boolean = false,
) {
    val padding = when {
        fullWidth -> Modifier
        inset -> Modifier.padding(start = Defaults.SpaceLarge + Defaults.IconSize + Defaults.SpaceMedium, end = Defaults.SpaceLarge)
        else -> Modifier.padding(horizontal = Defaults.SpaceLarge)
    }
    HorizontalDivider(modifier.then(padding), color = ThemeTraitsDefaults.dividerColor())
}

/** The fill of a settings card. */
@Composable
fun cardFill() = ThemeTraitsDefaults.surfaceColor(androidx.compose.material3.MaterialTheme.colorScheme.surfaceContainerLow)
