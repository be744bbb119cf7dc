package app.landadex.manager.domain.manager

import android.content.Context
import app.landadex.manager.domain.manager.base.BasePreferencesManager

/**
 * The patch options simple mode applies without asking (custom branding, header, theme colours,
 * Shorts components), kept in the DataStore preferences file `patch_options`. An empty text means
 * the patch's own default.
 */
class PatchOptionsPreferencesManager(context: Context) : BasePreferencesManager(context, "patch_options") {
    val customAppNameYouTube = stringPreference("custom_app_name_youtube", "")
    val customIconPathYouTube = stringPreference("custom_icon_path_youtube", "")
    val customAppNameYouTubeMusic = stringPreference("custom_app_name_youtube_music", "")
    val customIconPathYouTubeMusic = stringPreference("custom_icon_path_youtube_music", "")
    val customHeaderPath = stringPreference("custom_header_path", "")
    val darkThemeBackgroundColorYouTube = stringPreference("dark_theme_background_color_youtube", "")
    val lightThemeBackgroundColorYouTube = stringPreference("light_theme_background_color_youtube", "")
    val darkThemeBackgroundColorYouTubeMusic = stringPreference("dark_theme_background_color_youtube_music", "")
    val hideShortsAppShortcut = booleanPreference("hide_shorts_app_shortcut", false)
    val hideShortsWidget = booleanPreference("hide_shorts_widget", false)

    /**
     * The options to patch [packageName] with, by patch name then option key; empty for an app
     * without defaults. Options left at the patch's own default are not listed.
     */
    suspend fun exportPatchOptions(packageName: String): Map<String, Map<String, Any?>> {
        val type = AppType.of(packageName) ?: return emptyMap()
        val options = mutableMapOf<String, Map<String, Any?>>()
        fun put(patch: String, vararg values: Pair<String, String>) {
            values.filter { it.second.isNotBlank() }.toMap().takeIf { it.isNotEmpty() }?.let { options[patch] = it }
        }
        when (type) {
            AppType.YOUTUBE -> {
                put(CUSTOM_BRANDING, APP_NAME to customAppNameYouTube.get(), ICON_PATH to customIconPathYouTube.get())
                put(CHANGE_HEADER, HEADER to customHeaderPath.get())
                put(
                    THEME,
                    DARK_THEME_COLOR to darkThemeBackgroundColorYouTube.get(),
                    LIGHT_THEME_COLOR to lightThemeBackgroundColorYouTube.get(),
                )
                options[HIDE_SHORTS] = mapOf(
                    HIDE_SHORTS_APP_SHORTCUT to hideShortsAppShortcut.get(),
                    HIDE_SHORTS_WIDGET to hideShortsWidget.get(),
                )
            }
            AppType.YOUTUBE_MUSIC -> {
                put(CUSTOM_BRANDING, APP_NAME to customAppNameYouTubeMusic.get(), ICON_PATH to customIconPathYouTubeMusic.get())
                put(THEME, DARK_THEME_COLOR to darkThemeBackgroundColorYouTubeMusic.get())
            }
        }
        return options
    }

    companion object {
        // Patch names and option keys of the patches these defaults are for.
        const val CUSTOM_BRANDING = "Custom branding"
        const val APP_NAME = "appName"
        const val ICON_PATH = "iconPath"
        const val CHANGE_HEADER = "Change header"
        const val HEADER = "header"
        const val THEME = "Theme"
        const val DARK_THEME_COLOR = "darkThemeBackgroundColor"
        const val LIGHT_THEME_COLOR = "lightThemeBackgroundColor"
        const val HIDE_SHORTS = "Hide Shorts components"
        const val HIDE_SHORTS_APP_SHORTCUT = "hideShortsAppShortcut"
        const val HIDE_SHORTS_WIDGET = "hideShortsWidget"
    }
}
