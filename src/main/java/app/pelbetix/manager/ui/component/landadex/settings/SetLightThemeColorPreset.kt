/*
 * Writes a preset color to YouTube's light theme background preference, exactly as
 * setLightThemeColor does.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager

suspend fun setLightThemeColorPreset(patchOptionsPrefs: PatchOptionsPreferencesManager, colorValue: String) {
    patchOptionsPrefs.lightThemeBackgroundColorYouTube.update(colorValue)
}
