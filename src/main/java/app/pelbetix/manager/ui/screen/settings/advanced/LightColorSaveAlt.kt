/*
 * Writes the color string to the YouTube light theme background preference, the same key that
 * LightColorSave updates.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager

private class LightColorSaveAlt(
    private val patchOptionsPrefs: PatchOptionsPreferencesManager,
    private val color: String
) {
    suspend fun save() {
        patchOptionsPrefs.lightThemeBackgroundColorYouTube.update(color)
    }
}
