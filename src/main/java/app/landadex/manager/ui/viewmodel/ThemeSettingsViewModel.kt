package app.landadex.manager.ui.viewmodel

import android.app.Application
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.ui.theme.Theme
import app.landadex.manager.ui.theme.ThemeStyle
import app.landadex.manager.ui.theme.toUiScalePercent
import app.landadex.manager.util.AppCardColorMode
import app.landadex.manager.util.AppCardColorStop
import app.landadex.manager.util.AppLocale
import app.landadex.manager.util.toHexString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThemeSettingsViewModel(
    private val application: Application,
    val prefs: PreferencesManager,
) : ViewModel() {

    fun setTheme(theme: Theme) {
        viewModelScope.launch { prefs.theme.update(theme) }
    }

    fun setThemeStyle(style: ThemeStyle) {
        viewModelScope.launch { prefs.themeStyle.update(style) }
    }

    fun setPureBlackTheme(enabled: Boolean) {
        viewModelScope.launch { prefs.pureBlackTheme.update(enabled) }
    }

    fun setShowGreetingPhrases(show: Boolean) {
        viewModelScope.launch { prefs.showGreetingPhrases.update(show) }
    }

    fun setSeasonalThemes(enabled: Boolean) {
        viewModelScope.launch { prefs.seasonalThemes.update(enabled) }
    }

    fun setUiScale(scale: Float) {
        viewModelScope.launch { prefs.uiScale.update(scale.toUiScalePercent()) }
    }

    fun setAppCardColorMode(mode: AppCardColorMode) {
        viewModelScope.launch { prefs.appCardColorMode.update(mode) }
    }

    fun setAppCardColorStop(stop: AppCardColorStop, hex: String) {
        viewModelScope.launch { prefs.appCardColorStop(stop).update(hex) }
    }

    fun setAppLanguage(languageCode: String) {
        viewModelScope.launch {
            // Applied on the main thread, where the app's configuration changes.
            withContext(Dispatchers.Main) {
                AppLocale.set(application, languageCode)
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
            // Null is stored as an empty string, which means no custom accent.
            val colorString = color?.toHexString() ?: ""
            prefs.customAccentColor.update(colorString)
        }
    }

    /** The hidden background found in the about dialog becomes one to choose. */
    fun unlockMatrixBackground() {
        viewModelScope.launch { prefs.matrixBackgroundUnlocked.update(true) }
    }

    fun forgetMatrixBackground() {
        viewModelScope.launch { prefs.matrixBackgroundUnlocked.update(false) }
    }
}
