/*
 * Turns a SettingsSubpage into its settings screen. SettingsSubpageScreen wraps the content in the
 * shared subpage scaffold with the subpage's title and back action, and SettingsSubpageContent
 * picks the section with one branch per subpage. Of these sections, only patch options and about
 * take anything from the caller: the home view model, and three navigation callbacks.
 * PatchOptionsSettings joins the patch options section to a view model kept in the hosting
 * activity.
 */
package app.landadex.manager.ui.screen.settings

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.landadex.manager.ui.screen.settings.advanced.PatchOptionsSection
import app.landadex.manager.ui.screen.settings.advanced.PatcherSettings
import app.landadex.manager.ui.screen.settings.appearance.AppearanceSettings
import app.landadex.manager.ui.screen.settings.system.AboutSettings
import app.landadex.manager.ui.screen.settings.system.ApkDownloadHelpersSettings
import app.landadex.manager.ui.screen.settings.system.InstallerSettings
import app.landadex.manager.ui.screen.settings.system.NotificationsSettings
import app.landadex.manager.ui.screen.settings.system.SettingsBackupSettings
import app.landadex.manager.ui.screen.settings.system.StorageSettings
import app.landadex.manager.ui.screen.shared.SubpageScaffold
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.PatchOptionsViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * Shows one settings subpage inside a SubpageScaffold titled from the subpage.
 */
@Composable
fun SettingsSubpageScreen(
    subpage: SettingsSubpage,
    homeViewModel: HomeViewModel,
    navigation: SettingsNavigation,
    onBackClick: () -> Unit,
) {
    // The title is read from the subpage's string resource, so each SettingsSubpage entry needs a
    // titleRes.
    SubpageScaffold(stringResource(subpage.titleRes), onBackClick) {
        SettingsSubpageContent(subpage, homeViewModel, navigation)
    }
}

@Composable
fun SettingsSubpageContent(
    subpage: SettingsSubpage,
    homeViewModel: HomeViewModel,
    navigation: SettingsNavigation,
) {
    // Each branch is its own group, so switching subpage drops the old section's remembered
    // state instead of reusing its slots.
    when (subpage) {
        // Only this branch uses homeViewModel. It goes on to the patch options section along with
        // a separately resolved view model.
        SettingsSubpage.PATCH_OPTIONS -> PatchOptionsSettings(homeViewModel)
        SettingsSubpage.APPEARANCE -> AppearanceSettings()
        SettingsSubpage.NOTIFICATIONS -> NotificationsSettings()
        SettingsSubpage.INSTALLER -> InstallerSettings()
        SettingsSubpage.PATCHER -> PatcherSettings()
        SettingsSubpage.STORAGE -> StorageSettings()
        SettingsSubpage.SETTINGS_BACKUP -> SettingsBackupSettings()
        SettingsSubpage.APK_DOWNLOAD_HELPERS -> ApkDownloadHelpersSettings()
        // About gets the licenses, mini games and tour callbacks from navigation. The other
        // sections are called with no arguments.
        SettingsSubpage.ABOUT -> AboutSettings(navigation.openLicenses, navigation.openMiniGames, navigation.startTour)
    }
}

/**
 * Without a patchOptionsViewModel given, it is resolved in the hosting activity's
 * ViewModelStore, so every composable of that activity gets the same instance.
 */
@Composable
fun PatchOptionsSettings(
    homeViewModel: HomeViewModel,
    patchOptionsViewModel: PatchOptionsViewModel = koinViewModel(
        viewModelStoreOwner = LocalActivity.current as ComponentActivity
    ),
) {
    // The preferences and the view model they come from are passed as two arguments. With the
    // default view model, this must run inside a ComponentActivity, or the cast fails.
    PatchOptionsSection(patchOptionsViewModel.patchOptionsPrefs, patchOptionsViewModel, homeViewModel)
}
