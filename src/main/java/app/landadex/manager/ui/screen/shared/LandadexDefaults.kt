package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Shared size constants. The object holds no state.
 */
object LandadexDefaults {
    val CardElevation: Dp = 2.dp
    val SettingsCornerRadius: Dp = 14.dp
    val SectionCornerRadius: Dp = 18.dp
    val IconSize: Dp = 24.dp
    val ContentPadding: Dp = 16.dp
    val ItemSpacing: Dp = 12.dp

    // The content padding under the lower-case name its readers use.
    val contentPadding: Dp @JvmName("contentPadding") get() = ContentPadding
}
