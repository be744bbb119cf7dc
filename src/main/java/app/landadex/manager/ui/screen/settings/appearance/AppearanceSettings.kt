/*
 * Builds the appearance settings screen from preference states read through the theme view model's
 * prefs, the selected-locale flow and the icon manager. Each control reads its value from one of
 * these states and writes back through a view model setter, so the shown value follows the stored
 * preference on the next recomposition instead of a local copy. Two pieces of local state sit
 * beside them: whether the language picker is open, and the launcher icon marked as chosen. The
 * icon manager is read only once, so after each change that marked icon is updated by hand.
 */
package app.landadex.manager.ui.screen.settings.appearance

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.landadex.manager.R
import app.landadex.manager.domain.manager.AppIcon
import app.landadex.manager.domain.manager.AppIconManager
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.LanguageRepository
import app.landadex.manager.ui.screen.shared.RadioSelectionCard
import app.landadex.manager.ui.screen.shared.SearchableSetting
import app.landadex.manager.ui.screen.shared.SectionCard
import app.landadex.manager.ui.screen.shared.SettingsColumn
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.SettingsSection
import app.landadex.manager.ui.screen.shared.SettingsSwitchItem
import app.landadex.manager.ui.theme.ThemeStyle
import app.landadex.manager.ui.viewmodel.ThemeSettingsViewModel
import app.landadex.manager.util.AppCardColorStop
import app.landadex.manager.util.AppCardColorValues
import app.landadex.manager.util.AppLocale
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Apps
import com.composables.icons.materialsymbols.rounded.Dark_mode
import com.composables.icons.materialsymbols.rounded.Language
import com.composables.icons.materialsymbols.rounded.Palette
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Appearance settings: theme and colours, the app's language, the launcher icon, and the home
 * screen's greetings.
 */
@Composable
fun AppearanceSettings(
    themeViewModel: ThemeSettingsViewModel = koinViewModel(),
    iconManager: AppIconManager = koinInject(),
) {
    // The context is used only to turn the selected language into a display name for the language
    // row below.
    val context = LocalContext.current
    val prefs = themeViewModel.prefs
    val theme by prefs.theme.getAsState()
    val style by prefs.themeStyle.getAsState()
    val pureBlack by prefs.pureBlackTheme.getAsState()
    val accent by prefs.customAccentColor.getAsState()
    val cardColorMode by prefs.appCardColorMode.getAsState()
    // One state is read for each colour stop, in the enum's order, so the map always holds every
    // AppCardColorStop. The card colour selector further down relies on this when it looks up each
    // stop by name.
    val cardColorStops = AppCardColorStop.entries.associateWith { prefs.appCardColorStop(it).getAsState().value }
    val uiScale by prefs.uiScale.getAsState()
    val greetings by prefs.showGreetingPhrases.getAsState()
    val seasonal by prefs.seasonalThemes.getAsState()
    // The language comes from AppLocale's flow, not from prefs. It is collected with lifecycle
    // awareness, so collection pauses while the screen is not started.
    val language by AppLocale.selected.collectAsStateWithLifecycle()
    var showLanguages by remember { mutableStateOf(false) }
    // Remembered from a single currentIcon() call and never observed, so the icon click handler
    // below must update it next to setIcon, or the radio mark would not move.
    var currentIcon by remember { mutableStateOf(iconManager.currentIcon()) }

    // The picker is composed only while showLanguages is true. Picking a language applies it
    // through the view model and closes the dialog, while dismissing only closes it.
    DialogHost(visible = showLanguages) {
        LanguagePickerDialog(
            scope = this,
            currentLanguage = language,
            onLanguageSelected = {
                themeViewModel.setAppLanguage(it)
                showLanguages = false
            },
            onDismiss = { showLanguages = false },
        )
    }

    SettingsColumn {
        SettingsSection(
            title = stringResource(R.string.appearance),
            icon = MaterialSymbols.Rounded.Palette,
        ) {
            // Both labels are given, so a settings search for either the theme mode or the colour
            // style finds this one selector.
            SearchableSetting(
                listOf(stringResource(R.string.settings_appearance_theme_mode), stringResource(R.string.settings_appearance_color_style)),
            ) {
                // Material You needs the wallpaper colours of Android 12.
                ThemeSelector(
                    theme = theme,
                    onThemeChange = themeViewModel::setTheme,
                    style = style,
                    dynamicColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S,
                    onStyleChange = themeViewModel::setThemeStyle,
                )
            }
            SettingsGroup {
                SettingsSwitchItem(
                    checked = pureBlack,
                    onCheckedChange = themeViewModel::setPureBlackTheme,
                    title = stringResource(R.string.settings_appearance_pure_black),
                    description = stringResource(R.string.settings_appearance_pure_black_description),
                    icon = MaterialSymbols.Rounded.Dark_mode,
                )
            }
            SearchableSetting(listOf(stringResource(R.string.settings_appearance_accent_color))) {
                // dynamicColorEnabled is true only when the stored style is MATERIAL_YOU. This is
                // separate from the Android 12 check passed to ThemeSelector above, so it can be
                // true on older devices if that style is stored.
                AccentColorSelector(
                    selectedColorHex = accent,
                    onColorSelected = themeViewModel::setCustomAccentColor,
                    dynamicColorEnabled = style == ThemeStyle.MATERIAL_YOU,
                )
            }
            SearchableSetting(listOf(stringResource(R.string.settings_appearance_app_card_colors))) {
                SectionCard {
                    // getValue would throw for an absent key, but the map above holds every stop,
                    // so each lookup succeeds. The stops are passed by position in START, MIDDLE,
                    // END, SOLID order.
                    AppCardColorSelector(
                        mode = cardColorMode,
                        values = AppCardColorValues(
                            cardColorStops.getValue(AppCardColorStop.START),
                            cardColorStops.getValue(AppCardColorStop.MIDDLE),
                            cardColorStops.getValue(AppCardColorStop.END),
                            cardColorStops.getValue(AppCardColorStop.SOLID),
                        ),
                        onModeSelected = themeViewModel::setAppCardColorMode,
                        onStopChanged = themeViewModel::setAppCardColorStop,
                    )
                }
            }
            // Stored as a whole percentage; the slider works in factors.
            UiScaleSetting(scale = uiScale / 100f, onChange = themeViewModel::setUiScale)
        }

        SettingsSection(
            title = stringResource(R.string.settings_appearance_app_language),
            icon = MaterialSymbols.Rounded.Language,
        ) {
            SettingsGroup {
                // The description is the display name that LanguageRepository gives for the
                // selected language; tapping opens the picker dialog above.
                SettingsItem(
                    onClick = { showLanguages = true },
                    title = stringResource(R.string.settings_appearance_app_language),
                    description = LanguageRepository.getLanguage(language, context).displayName,
                    icon = MaterialSymbols.Rounded.Language,
                )
            }
        }

        SettingsSection(
            title = stringResource(R.string.settings_appearance_launcher_icon),
            icon = MaterialSymbols.Rounded.Apps,
        ) {
            SettingsGroup {
                // One radio card is shown per AppIcon entry, in enum order, and the card whose
                // icon equals the locally held currentIcon is marked.
                AppIcon.entries.forEach { icon ->
                    val title = stringResource(icon.titleRes())
                    SearchableSetting(listOf(title)) {
                        // setIcon is called first and currentIcon is set afterwards, so the mark
                        // moves at once without reading the icon manager again.
                        RadioSelectionCard(
                            selected = icon == currentIcon,
                            onClick = {
                                iconManager.setIcon(icon)
                                currentIcon = icon
                            },
                            title = title,
                        )
                    }
                }
            }
        }

        // These two switches write straight through the view model, with no dialog or extra step.
        SettingsSection(title = stringResource(R.string.settings_appearance_home_screen)) {
            SettingsGroup {
                SettingsSwitchItem(
                    checked = greetings,
                    onCheckedChange = themeViewModel::setShowGreetingPhrases,
                    title = stringResource(R.string.settings_appearance_greetings),
                    description = stringResource(R.string.settings_appearance_greetings_description),
                )
                SettingsSwitchItem(
                    checked = seasonal,
                    onCheckedChange = themeViewModel::setSeasonalThemes,
                    title = stringResource(R.string.settings_appearance_seasonal_themes),
                    description = stringResource(R.string.settings_appearance_seasonal_themes_description),
                )
            }
        }
    }
}

/**
 * The when has no else branch, so adding an AppIcon entry breaks compilation until it is given a
 * title string here.
 */
private fun AppIcon.titleRes() = when (this) {
    AppIcon.DEFAULT -> R.string.app_icon_default
    AppIcon.LIGHT -> R.string.app_icon_light
    AppIcon.DARK -> R.string.app_icon_dark
    AppIcon.DARK_MONOCHROME -> R.string.app_icon_dark_monochrome
}
