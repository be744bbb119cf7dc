package app.landadex.manager.domain.manager

import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageManager

/** The colour behind the launcher icon's mark. */
enum class IconBackground(val baseMark: AppIconMark) {
    DEFAULT(AppIconMark.LOGO),
    LIGHT(AppIconMark.LOGO),
    DARK(AppIconMark.LOGO),
}

/** What the launcher icon shows on its background. */
enum class AppIconMark { LOGO, MONOCHROME }

/**
 * A launcher icon the user can pick: each is an activity-alias of MainActivity in the manifest
 * (`.icon.<name>`), and the picked one is the only alias enabled.
 */
enum class AppIcon(val background: IconBackground, val mark: AppIconMark) {
    DEFAULT(IconBackground.DEFAULT, AppIconMark.LOGO),
    LIGHT(IconBackground.LIGHT, AppIconMark.LOGO),
    DARK(IconBackground.DARK, AppIconMark.LOGO),
    DARK_MONOCHROME(IconBackground.DARK, AppIconMark.MONOCHROME);

    companion object
}

/** The icon of [background] with [mark]; null when there is no such icon. */
fun AppIcon.Companion.of(background: IconBackground, mark: AppIconMark): AppIcon? =
    AppIcon.entries.find { it.background == background && it.mark == mark }

/** Switches the launcher icon by enabling one activity-alias and disabling the others. */
class AppIconManager(private val app: Application) {
    private fun componentOf(icon: AppIcon) =
        ComponentName(app.packageName, "app.landadex.manager.icon.${icon.name}")

    /** The icon whose alias is enabled; [AppIcon.DEFAULT], enabled in the manifest, unless changed. */
    fun currentIcon(): AppIcon = AppIcon.entries.firstOrNull { icon ->
        when (app.packageManager.getComponentEnabledSetting(componentOf(icon))) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> icon == AppIcon.DEFAULT
            else -> false
        }
    } ?: AppIcon.DEFAULT

    fun setIcon(icon: AppIcon) {
        // The new alias is enabled before the others are disabled, so there is always a launcher
        // entry. DONT_KILL_APP keeps the app running while the launcher updates.
        val pm = app.packageManager
        pm.setComponentEnabledSetting(
            componentOf(icon),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
        AppIcon.entries.filter { it != icon }.forEach { other ->
            pm.setComponentEnabledSetting(
                componentOf(other),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }
}
