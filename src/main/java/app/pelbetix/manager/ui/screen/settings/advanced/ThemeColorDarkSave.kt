/*
 * Stores a dark theme background color for one package, choosing the YouTube or YouTube Music
 * preference by exact package name.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager

private class ThemeColorDarkSave(
    private val packageName: String,
    private val patchOptionsPrefs: PatchOptionsPreferencesManager,
    private val colorValue: String
) {
    suspend fun save() {
        // Any other package name matches no branch, so nothing is written and no error is raised.
        when (packageName) {
            "com.google.android.youtube" -> patchOptionsPrefs.darkThemeBackgroundColorYouTube.update(colorValue)
            "com.google.android.apps.youtube.music" -> patchOptionsPrefs.darkThemeBackgroundColorYouTubeMusic.update(colorValue)
        }
    }
}
