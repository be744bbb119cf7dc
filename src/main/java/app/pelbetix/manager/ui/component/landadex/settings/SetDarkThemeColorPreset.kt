/*
 * Writes a dark background color for the given app type into its YouTube or YouTube Music
 * preference. The body matches setDarkThemeColor, so both store the value the same way.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import app.pelbetix.manager.domain.manager.AppType
import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager

suspend fun setDarkThemeColorPreset(appType: AppType, patchOptionsPrefs: PatchOptionsPreferencesManager, colorValue: String) {
    when (appType) {
        AppType.YOUTUBE -> {
            val prefs = patchOptionsPrefs
            prefs.darkThemeBackgroundColorYouTube.update(colorValue)
        }
        AppType.YOUTUBE_MUSIC -> {
            val prefs = patchOptionsPrefs
            prefs.darkThemeBackgroundColorYouTubeMusic.update(colorValue)
        }
    }
}
