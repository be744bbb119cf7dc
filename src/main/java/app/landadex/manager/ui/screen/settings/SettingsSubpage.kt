/*
 * Lists the settings subpages as enum entries, each carrying a title string, a summary string, an
 * icon and a searchable flag that defaults to true. SettingsSubpageContent switches over these
 * entries to pick the section composable to show. That `when` is exhaustive, so any new entry also
 * needs a branch there. As with any Kotlin enum, entries keep their declaration order.
 */
package app.landadex.manager.ui.screen.settings

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector
import app.landadex.manager.R
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Backup
import com.composables.icons.materialsymbols.rounded.Build
import com.composables.icons.materialsymbols.rounded.Download
import com.composables.icons.materialsymbols.rounded.Info
import com.composables.icons.materialsymbols.rounded.Install_mobile
import com.composables.icons.materialsymbols.rounded.Notifications
import com.composables.icons.materialsymbols.rounded.Palette
import com.composables.icons.materialsymbols.rounded.Sd_card
import com.composables.icons.materialsymbols.rounded.Tune

/**
 * A page of settings behind a row of the settings page. While searching, the page shows the
 * contents of the [searchable] ones inline.
 */
enum class SettingsSubpage(
    @StringRes val titleRes: Int,
    @StringRes val summaryRes: Int,
    val icon: ImageVector,
    val searchable: Boolean = true,
) {
    /**
     * SettingsSubpageContent gives HomeViewModel to this entry only, which routes it to
     * PatchOptionsSettings.
     */
    PATCH_OPTIONS(R.string.settings_patch_options, R.string.settings_patch_options_summary, MaterialSymbols.Rounded.Tune),
    APPEARANCE(R.string.appearance, R.string.settings_appearance_summary, MaterialSymbols.Rounded.Palette),
    NOTIFICATIONS(R.string.notifications, R.string.settings_notifications_summary, MaterialSymbols.Rounded.Notifications),
    INSTALLER(R.string.installer, R.string.settings_installer_summary, MaterialSymbols.Rounded.Install_mobile),
    PATCHER(R.string.patcher, R.string.settings_patcher_summary, MaterialSymbols.Rounded.Build),
    STORAGE(R.string.settings_system_storage, R.string.settings_storage_summary, MaterialSymbols.Rounded.Sd_card),
    SETTINGS_BACKUP(R.string.settings_backup, R.string.settings_backup_summary, MaterialSymbols.Rounded.Backup),
    APK_DOWNLOAD_HELPERS(R.string.settings_system_apk_download_helper, R.string.settings_apk_download_helpers_summary, MaterialSymbols.Rounded.Download),
    /**
     * This is the only entry that overrides searchable; the other eight keep the default true. It
     * is also the only entry whose section receives navigation callbacks: licenses, mini games and
     * the tour.
     */
    ABOUT(R.string.about, R.string.settings_about_summary, MaterialSymbols.Rounded.Info, searchable = false),
}
