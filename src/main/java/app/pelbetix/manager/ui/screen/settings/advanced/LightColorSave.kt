/*
 * Stores the given color string as the YouTube light theme background preference, with no dismiss
 * step after the write.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager

private class LightColorSave(
    private val patchOptionsPrefs: PatchOptionsPreferencesManager,
    private val colorValue: String
) {
    suspend fun save() {
        patchOptionsPrefs.lightThemeBackgroundColorYouTube.update(colorValue)
    }
}
