/*
 * Resets theme background colors for a package to the supplied defaults, routed by exact package
 * name.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager

private class ThemeColorDefaultsSave(
    private val packageName: String,
    private val patchOptionsPrefs: PatchOptionsPreferencesManager,
    private val defaultDarkColor: String,
    private val defaultLightColor: String
) {
    suspend fun save() {
        when (packageName) {
            "com.google.android.youtube" -> {
                // For YouTube both keys are written, dark first and then light; if the dark update
                // throws, the light one is never attempted.
                patchOptionsPrefs.darkThemeBackgroundColorYouTube.update(defaultDarkColor)
                patchOptionsPrefs.lightThemeBackgroundColorYouTube.update(defaultLightColor)
            }
            "com.google.android.apps.youtube.music" -> {
                // YouTube Music gets only its dark key here, so defaultLightColor is not used for
                // that package. Other packages write nothing.
                patchOptionsPrefs.darkThemeBackgroundColorYouTubeMusic.update(defaultDarkColor)
            }
        }
    }
}
