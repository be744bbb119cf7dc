package app.landadex.manager.ui.screen.home

import androidx.annotation.StringRes
import app.landadex.manager.R
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.model.HomeAppStatus

/** Which apps the Apps page lists; stored by name in `HomeAppButtonPreferences.filterMode`. */
enum class HomeAppFilterMode(@StringRes val labelRes: Int) {
    ALL(R.string.home_app_filter_all),
    PATCHED(R.string.home_app_filter_patched),
    UPDATES(R.string.home_app_filter_updates),
    NOT_PATCHED(R.string.home_app_filter_not_patched);

    /** Whether the filter leaves some apps out. */
    val isActive: Boolean get() = this != ALL

    fun matches(item: HomeAppItem): Boolean = when (this) {
        ALL -> true
        PATCHED -> item.installedApp != null && item.status !is HomeAppStatus.UnpatchedInstall &&
            item.status != HomeAppStatus.Uninstalled
        UPDATES -> item.status.offersRebuild
        NOT_PATCHED -> item.installedApp == null
    }

    companion object {
        /** The filter stored under [name]; every app when none is stored or the name is unknown. */
        fun fromPreference(name: String?): HomeAppFilterMode = entries.firstOrNull { it.name == name } ?: ALL
    }
}
