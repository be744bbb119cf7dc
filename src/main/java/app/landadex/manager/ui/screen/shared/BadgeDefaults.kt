/*
 * Badge padding and the icon gap reuse the Defaults spacing scale, so changing that scale resizes
 * badges too.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Shared layout metrics for badges.
 */
object BadgeDefaults {
    val HorizontalPadding: Dp = Defaults.SpaceSmall
    val VerticalPadding: Dp = Defaults.SpaceExtraSmall

    val IconSize: Dp = 14.dp
    val ItemSpacing: Dp = Defaults.SpaceExtraSmall
}
