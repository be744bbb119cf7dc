package app.pelbetix.manager.ui.screen.settings

import android.app.Activity
import android.content.Context

import app.pelbetix.manager.ui.viewmodel.ThemeSettingsViewModel

/**
 * Without an Activity context the language is still saved, but nothing is recreated.
 */
fun applyLanguage(themeViewModel: ThemeSettingsViewModel, languageCode: String, context: Context) {
    // Saves the language, then recreates the activity so it takes effect.
    themeViewModel.setAppLanguage(languageCode)

    (context as? Activity)?.recreate()
}
