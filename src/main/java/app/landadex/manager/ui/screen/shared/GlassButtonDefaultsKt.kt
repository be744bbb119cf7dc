package app.landadex.manager.ui.screen.shared

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Maps a tone to container, content and border colors.
 */
@Composable
internal fun colors(tone: BottomActionTone): BottomActionColors {
    // The color scheme is read once here; only the Highlight branch uses its tertiary slots.
    val colorScheme = MaterialTheme.colorScheme
    return when (tone) {
        BottomActionTone.Accent -> BottomActionColors(
            GlassButtonDefaults.containerColor(true),
            GlassButtonDefaults.contentColor(true),
            GlassButtonDefaults.borderColor(true),
        )
        BottomActionTone.Highlight -> BottomActionColors(
            GlassButtonDefaults.containerColor(colorScheme.tertiaryContainer, true),
            GlassButtonDefaults.contentColor(colorScheme.onTertiaryContainer, true),
            GlassButtonDefaults.borderColor(colorScheme.tertiary, true),
        )
        BottomActionTone.Neutral -> BottomActionColors(
            GlassButtonDefaults.containerColor(),
            GlassButtonDefaults.contentColor(),
            GlassButtonDefaults.borderColor(),
        )
        // Destructive keeps the Neutral container but takes content and border from
        // destructiveColor.
        BottomActionTone.Destructive -> BottomActionColors(
            GlassButtonDefaults.containerColor(),
            GlassButtonDefaults.contentColor(destructiveColor(), false),
            GlassButtonDefaults.borderColor(destructiveColor(), true),
        )
    }
}
