/*
 * Routes like ThemeColorDarkSave: the exact package name selects the YouTube or YouTube Music dark
 * background key, and the color is written there.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager

private class ThemeColorDarkSaveAlt(
    private val packageName: String,
    private val patchOptionsPrefs: PatchOptionsPreferencesManager,
    private val color: String
) {
    suspend fun save() {
        // Unrecognized package names skip the write silently.
        when (packageName) {
            "com.google.android.youtube" -> patchOptionsPrefs.darkThemeBackgroundColorYouTube.update(color)
            "com.google.android.apps.youtube.music" -> patchOptionsPrefs.darkThemeBackgroundColorYouTubeMusic.update(color)
        }
    }
}
