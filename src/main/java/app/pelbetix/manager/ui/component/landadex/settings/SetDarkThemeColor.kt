/*
 * Stores colorValue as the dark theme background color of the app chosen by appType, in its
 * YouTube or YouTube Music preference. The string is written without any checks.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import app.pelbetix.manager.domain.manager.AppType
import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager

suspend fun setDarkThemeColor(appType: AppType, patchOptionsPrefs: PatchOptionsPreferencesManager, colorValue: String) {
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
