package app.pelbetix.manager.ui.viewmodel

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pelbetix.manager.domain.manager.PreferencesManager
import app.pelbetix.manager.ui.theme.Theme
import app.pelbetix.manager.util.applyAppLanguage
import app.pelbetix.manager.util.toHexString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThemeSettingsViewModel(
    private val prefs: PreferencesManager,
) : ViewModel() {

    /**
     * Predefined theme presets.
     * Each preset configures specific theme settings.
     */
    val presetConfigs = mapOf(
        ThemePreset.DEFAULT to ThemePresetConfig(
            theme = Theme.SYSTEM,
        ),
        ThemePreset.LIGHT to ThemePresetConfig(
            theme = Theme.LIGHT,
        ),
        ThemePreset.DARK to ThemePresetConfig(
            theme = Theme.DARK,
        ),
        ThemePreset.DYNAMIC to ThemePresetConfig(
            theme = Theme.SYSTEM,
            dynamicColor = true,
        ),
        ThemePreset.PURE_BLACK to ThemePresetConfig(
            theme = Theme.DARK,
            pureBlackTheme = true,
        ),
    )

    /**
     * Applies a theme preset by updating all relevant preferences.
     *
     * @param preset The theme preset to apply
     */
    fun applyThemePreset(preset: ThemePreset) {
        // Returns at once; the preference writes run later in viewModelScope and stop if the
        // ViewModel is cleared.
        viewModelScope.launch {
            // A preset with no entry in presetConfigs writes nothing, not even the selection flag.
            val config = presetConfigs[preset] ?: return@launch
            prefs.themePresetSelectionEnabled.update(true)

            // Update theme setting
            prefs.theme.update(config.theme)

            // Update dynamic color setting
            prefs.dynamicColor.update(config.dynamicColor)

            // Update pure black theme setting
            prefs.pureBlackTheme.update(config.pureBlackTheme)

            // Clear custom seed colors for the DYNAMIC preset
            if (preset == ThemePreset.DYNAMIC) {
                // Only DYNAMIC clears the custom colors; other presets leave any saved colors in
                // place.
                prefs.customAccentColor.update("") // Empty string = not set
                prefs.customThemeColor.update("") // Also clear theme color
            }
            // Store the selected preset
            prefs.themePresetSelectionName.update(preset.name)
        }
    }

    fun setAppLanguage(languageCode: String) {
        viewModelScope.launch {
            prefs.appLanguage.update(languageCode)
            // Saves the code first, then applies it on the main thread.
            withContext(Dispatchers.Main) {
                applyAppLanguage(languageCode)
            }
        }
    }

    /**
     * Saves a custom accent color as a hex string.
     *
     * @param color The custom accent color to apply, or null to clear
     */
    fun setCustomAccentColor(color: Color?) {
        viewModelScope.launch {
            // Null is stored as an empty string, the same value the DYNAMIC preset writes.
            val colorString = color?.toHexString() ?: ""
            prefs.customAccentColor.update(colorString)
        }
    }
}
