/*
 * Builds the home screen body as a composable lambda over a BoxScope: a single column filling the
 * screen inside system bar padding holds SectionsLayout, which gets the values captured at
 * construction plus the current contents of the State holders. User actions in the layout come
 * back as writes to those MutableState holders or as calls on HomeViewModel, so the next
 * recomposition sees the new values. The snackbar flag and status read from the view model are the
 * same fields HomeScreen14_1 writes.
 */
package app.pelbetix.manager.ui.screen

import android.content.Context
import android.content.pm.PackageInfo
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.pelbetix.manager.data.room.apps.installed.InstalledApp
import app.pelbetix.manager.domain.repository.PatchBundleRepository.BundleUpdateProgress
import app.pelbetix.manager.ui.viewmodel.HomeViewModel
import kotlin.jvm.functions.Function3

/**
 * Each constructor value is captured once; the State and MutableState holders are read when invoke
 * runs, so their current values reach SectionsLayout on every run, while the plain Booleans,
 * string and context stay as given.
 */
class HomeScreen17(
    private val homeViewModel: HomeViewModel,
    private val bundleUpdateProgress: BundleUpdateProgress?,
    private val hasManagerUpdate: Boolean,
    private val greetingMessage: String,
    private val availablePatches: MutableState<Int>,
    private val youtubeIsDeleted: Boolean,
    private val youtubeMusicIsDeleted: Boolean,
    private val redditIsDeleted: Boolean,
    private val context: Context,
    private val showOtherAppsButton: Boolean,
    private val onSettingsClick: () -> Unit,
    private val showUpdateDetailsDialog: MutableState<Boolean>,
    private val appUpdatesAvailable: State<Map<String, String>>,
    private val youtubeInstalledApp: MutableState<InstalledApp?>,
    private val showInstalledAppDialog: MutableState<String?>,
    private val youtubeMusicInstalledApp: MutableState<InstalledApp?>,
    private val redditInstalledApp: MutableState<InstalledApp?>,
    private val youtubePackageInfo: State<PackageInfo?>,
    private val youtubeMusicPackageInfo: State<PackageInfo?>,
    private val redditPackageInfo: State<PackageInfo?>,
    private val useExpertMode: MutableState<Boolean>
) :
    Function3<BoxScope, Composer, Int, Unit> {
    override fun invoke(
        scope: BoxScope,
        composer: Composer,
        changed: Int,
    ) {
        // Skips the whole body when the change mask has the 16 bit set and the 1 bit clear and the
        // composer allows skipping; for example changed = 16 gives 16 and 17 = 16 and may skip,
        // while changed = 17 gives 17 and always composes.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // fillMaxSize comes before systemBarsPadding, so the column takes the full box and then
        // insets its content away from the system bars.
        Column(modifier = Modifier.fillMaxSize().systemBarsPadding()) {
            // The three app click handlers share one pattern: handleAppClick gets a fixed package
            // name, the current patch count, the view model's android11BugActive flag and the
            // stored InstalledApp, and only when that InstalledApp is non-null is
            // showInstalledAppDialog then set to its currentPackageName; isRedditAvailable
            // receives the bundle snackbar flag and hasInstalledApps receives the update map as
            // they stand.
            SectionsLayout(
                isRedditAvailable = homeViewModel.showBundleUpdateSnackbar,
                snackbarStatus = homeViewModel.snackbarStatus,
                bundleUpdateProgress = bundleUpdateProgress,
                hasManagerUpdate = hasManagerUpdate,
                showUpdateDetailsDialog = { showUpdateDetailsDialog.value = true },
                hasInstalledApps = appUpdatesAvailable.value,
                greetingMessage = greetingMessage,
                onHomeClick = {
                    homeViewModel.handleAppClick(
                        "com.google.android.youtube",
                        availablePatches.value,
                        homeViewModel.android11BugActive,
                        youtubeInstalledApp.value
                    )
                    youtubeInstalledApp.value?.let { app ->
                        showInstalledAppDialog.value = app.currentPackageName
                    }
                },
                handleMusicClick = {
                    homeViewModel.handleAppClick(
                        "com.google.android.apps.youtube.music",
                        availablePatches.value,
                        homeViewModel.android11BugActive,
                        youtubeMusicInstalledApp.value
                    )
                    youtubeMusicInstalledApp.value?.let { app ->
                        showInstalledAppDialog.value = app.currentPackageName
                    }
                },
                openReddit = {
                    homeViewModel.handleAppClick(
                        "com.reddit.frontpage",
                        availablePatches.value,
                        homeViewModel.android11BugActive,
                        redditInstalledApp.value
                    )
                    redditInstalledApp.value?.let { app ->
                        showInstalledAppDialog.value = app.currentPackageName
                    }
                },
                youtubeInstalledApp = youtubeInstalledApp.value,
                youtubeMusicInstalledApp = youtubeMusicInstalledApp.value,
                redditInstalledApp = redditInstalledApp.value,
                youtubePackageInfo = youtubePackageInfo.value,
                youtubeMusicPackageInfo = youtubeMusicPackageInfo.value,
                redditPackageInfo = redditPackageInfo.value,
                openInstalledAppInfo = { showInstalledAppDialog.value = it },
                youtubeIsDeleted = youtubeIsDeleted,
                youtubeMusicIsDeleted = youtubeMusicIsDeleted,
                redditIsDeleted = redditIsDeleted,
                showMountInstallWarningDialog = homeViewModel::showMountInstallWarningDialog,
                hasInstalledAppsMessage = homeViewModel.installedAppsLoading,
                showOtherAppsButton = showOtherAppsButton,
                onSettingsClick = onSettingsClick,
                showExpertModeWarning = { homeViewModel.showExpertModeWarning() },
                isExpertEnabled = useExpertMode.value,
            )
        }
    }
}
