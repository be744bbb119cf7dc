package app.landadex.manager.ui.screen.shared

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.landadex.manager.ui.theme.headerTitle

/**
 * Shared metrics and text styles for [ListDialogHeader].
 */
object DialogHeaderDefaults {
    // Default header metrics.
    // The header icon is a 48 dp square with 14 dp corners, both fixed rather than taken from
    // Defaults.
    val IconSize: Dp = 48.dp
    val IconCornerRadius: Dp = 14.dp

    // IconSpacing and VerticalPadding follow Defaults.SpaceMedium, which is currently 12 dp.
    val IconSpacing: Dp = Defaults.SpaceMedium

    // A fixed 2 dp that does not follow the Defaults spacing scale.
    val TextSpacing: Dp = 2.dp
    val VerticalPadding: Dp = Defaults.SpaceMedium

    /**
     * Read from the current MaterialTheme typography, so it must be called during composition and
     * follows theme changes.
     */
    val titleStyle: TextStyle
        @Composable get() = MaterialTheme.typography.headerTitle

    /**
     * Uses the current theme's bodyMedium, so it can only be read during composition.
     */
    val subtitleStyle: TextStyle
        @Composable get() = MaterialTheme.typography.bodyMedium
}
