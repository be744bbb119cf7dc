/*
 * Stores colorValue unchecked as YouTube's light theme background color. No app type is taken.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager

suspend fun setLightThemeColor(patchOptionsPrefs: PatchOptionsPreferencesManager, colorValue: String) {
    patchOptionsPrefs.lightThemeBackgroundColorYouTube.update(colorValue)
}
