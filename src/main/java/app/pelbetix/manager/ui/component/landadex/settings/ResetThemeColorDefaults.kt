/*
 * Writes the given default colors back into the theme preferences for one app type: YouTube gets
 * both dark and light, YouTube Music only dark.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import app.pelbetix.manager.domain.manager.AppType
import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager

suspend fun resetThemeColorDefaults(
    appType: AppType,
    patchOptionsPrefs: PatchOptionsPreferencesManager,
    defaultDarkColor: String,
    defaultLightColor: String,
) {
    when (appType) {
        AppType.YOUTUBE -> {
            val prefs = patchOptionsPrefs
            prefs.darkThemeBackgroundColorYouTube.update(defaultDarkColor)
            prefs.lightThemeBackgroundColorYouTube.update(defaultLightColor)
        }
        // defaultLightColor is not used in this branch, since these files keep a light color only
        // for YouTube.
        AppType.YOUTUBE_MUSIC -> {
            val prefs = patchOptionsPrefs
            prefs.darkThemeBackgroundColorYouTubeMusic.update(defaultDarkColor)
        }
    }
}
