package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Shared configuration for the launcher and notification adaptive icon creators.
 */
internal object AdaptiveIconConfig {

    /**
     * folderName is an Android resource directory; size is the square bitmap edge in pixels for
     * that density.
     */
    data class DensityConfig(
        val folderName: String,
        val size: Int
    )

    val STATUS_BAR_ICON_SIZE: Dp = 15.dp

    val EDITOR_MAX_WIDTH: Dp = 260.dp

    /**
     * Size of the in-app launcher icon preview, in dp.
     */
    val LAUNCHER_ICON_SIZE: Dp = 56.dp

    /**
     * Translucent black dim used in the icon preview.
     */
    val SCRIM: Color = Color.Black.copy(alpha = 0.55f)

    /**
     * Adaptive icon layers are 108dp, scaled per density: 108 × 1, 1.5, 2, 3, 4 gives 108, 162,
     * 216, 324, 432 px.
     */
    val DENSITY_CONFIGS = listOf(
        DensityConfig("mipmap-mdpi", 108),
        DensityConfig("mipmap-hdpi", 162),
        DensityConfig("mipmap-xhdpi", 216),
        DensityConfig("mipmap-xxhdpi", 324),
        DensityConfig("mipmap-xxxhdpi", 432)
    )

    /**
     * Same density scale applied to a 24dp base: 24, 36, 48, 72, 96 px.
     */
    val NOTIFICATION_DENSITY_CONFIGS = listOf(
        DensityConfig("drawable-mdpi", 24),
        DensityConfig("drawable-hdpi", 36),
        DensityConfig("drawable-xhdpi", 48),
        DensityConfig("drawable-xxhdpi", 72),
        DensityConfig("drawable-xxxhdpi", 96)
    )

    /**
     * Name of the Landadex-owned icon folder to create. Always uses a `landadex_` prefix.
     * YouTube Music gets its own folder; every other [packageName] uses the YouTube one.
     */
    fun iconFolderName(packageName: String): String {
        // Exact match only; any other package, including variants, gets the YouTube folder.
        return if (packageName == "com.google.android.apps.youtube.music") {
            "landadex_icons_music"
        } else {
            "landadex_icons_youtube"
        }
    }
}
