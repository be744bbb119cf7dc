/*
 * Turns a selected option string into a settings change by launching a coroutine on the given
 * scope that either stores a background type in the model's preferences or applies a theme preset.
 */
package app.pelbetix.manager.ui.screen.settings

import app.pelbetix.manager.ui.screen.shared.BackgroundType
import app.pelbetix.manager.ui.viewmodel.ThemePreset
import app.pelbetix.manager.ui.viewmodel.ThemeSettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppearanceSelectionCallback(
    private val scope: CoroutineScope,
    private val model: ThemeSettingsViewModel,
    private val classId: Int
) : (String) -> Unit {
    override fun invoke(selected: String) {
        // 0 handles a background type selection, anything else a theme selection
        when (classId) {
            0 -> scope.launch {
                // valueOf throws IllegalArgumentException when selected names no BackgroundType
                // constant, which fails this launched coroutine.
                val type = BackgroundType.valueOf(selected)
                model.prefs.backgroundType.update(type)
            }
            else -> scope.launch {
                // Strings matching no branch change nothing; "SYSTEM" maps to DEFAULT and "BLACK"
                // to PURE_BLACK.
                when (selected) {
                    "SYSTEM" -> model.applyThemePreset(ThemePreset.DEFAULT)
                    "DYNAMIC" -> model.applyThemePreset(ThemePreset.DYNAMIC)
                    "DARK" -> model.applyThemePreset(ThemePreset.DARK)
                    "BLACK" -> model.applyThemePreset(ThemePreset.PURE_BLACK)
                    "LIGHT" -> model.applyThemePreset(ThemePreset.LIGHT)
                }
            }
        }
    }
}
