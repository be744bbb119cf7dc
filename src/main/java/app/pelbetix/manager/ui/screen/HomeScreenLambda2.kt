/*
 * Provides zero-argument callbacks that either read a HomeViewModel value or change its dialog and
 * selection state. Branches 1 to 5 return view-model properties; the rest show or hide sheets and
 * dialogs and clear pending bundle, app, or expert-mode data. All branches act directly on the
 * captured homeViewModel, so their effects show up in whatever reads those properties.
 */
package app.pelbetix.manager.ui.screen

import app.pelbetix.manager.ui.model.SelectedApp
import app.pelbetix.manager.ui.screen.home.HomeDialogsPendingAppJob
import app.pelbetix.manager.ui.viewmodel.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// classId selects which of the merged lambda bodies runs
class HomeScreenLambda2(val homeViewModel: HomeViewModel, val classId: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                homeViewModel.showAndroid11Dialog = false
                return Unit
            }
            // Returns the property's current value, with the type erased to Any?.
            1 -> return homeViewModel.appUpdatesAvailable
            2 -> return homeViewModel.youtubePackageInfo
            3 -> return homeViewModel.youtubeMusicPackageInfo
            4 -> return homeViewModel.redditPackageInfo
            5 -> return homeViewModel.appsDeletedStatus
            6 -> {
                homeViewModel.showBundleManagementSheet = true
                return Unit
            }
            7 -> {
                homeViewModel.showBundleManagementSheet = false
                return Unit
            }
            8 -> {
                homeViewModel.showAddBundleDialog = false
                // The URI is read before it is cleared below. Reversing that order would leave
                // nothing to pass to createLocalSource.
                val bundleUri = homeViewModel.selectedBundleUri
                if (bundleUri != null) {
                    homeViewModel.createLocalSource(bundleUri)
                }
                // The selection is cleared whether or not a local source was created.
                homeViewModel.selectedBundleUri = null
                homeViewModel.selectedBundlePath = null
                return Unit
            }
            9 -> {
                homeViewModel.showRenameBundleDialog = false
                homeViewModel.bundleToRename = null
                return Unit
            }
            10 -> {
                homeViewModel.showBundleManagementSheet = false
                // The sheet is closed in the same call that opens the add dialog, so the two flags
                // are never both set by this branch.
                homeViewModel.showAddBundleDialog = true
                return Unit
            }
            11 -> {
                homeViewModel.showAddBundleDialog = false
                homeViewModel.selectedBundleUri = null
                homeViewModel.selectedBundlePath = null
                return Unit
            }
            12 -> {
                homeViewModel.showApkAvailabilityDialog = false
                // Branches 12, 13 and 14 each close their own dialog and then call
                // cleanupPendingData(false).
                homeViewModel.cleanupPendingData(false)
                return Unit
            }
            13 -> {
                homeViewModel.showDownloadInstructionsDialog = false
                homeViewModel.cleanupPendingData(false)
                return Unit
            }
            14 -> {
                homeViewModel.showFilePickerPromptDialog = false
                homeViewModel.cleanupPendingData(false)
                return Unit
            }
            15 -> {
                homeViewModel.showUnsupportedVersionDialog = null
                // Only a Local selection marked temporary has its file deleted; any other
                // selection keeps its file.
                val pendingSelected = homeViewModel.pendingSelectedApp
                if (pendingSelected != null) {
                    if (pendingSelected is SelectedApp.Local) {
                        // Temporary files belong to the dismissed selection
                        if (pendingSelected.temporary) {
                            pendingSelected.file.delete()
                        }
                    }
                }
                // The pending app is cleared in every case, including when it was already null.
                homeViewModel.pendingSelectedApp = null
                return Unit
            }
            16 -> {
                homeViewModel.showUnsupportedVersionDialog = null
                val pendingSelected2 = homeViewModel.pendingSelectedApp
                if (pendingSelected2 != null) {
                    // The pending app is handed to HomeDialogsPendingAppJob on the main
                    // dispatcher. Unlike branch 15, this branch leaves pendingSelectedApp set.
                    CoroutineScope(Dispatchers.Main).launch(
                        block = HomeDialogsPendingAppJob(homeViewModel, pendingSelected2, null)
                    )
                }
                return Unit
            }
            17 -> {
                homeViewModel.showWrongPackageDialog = null
                return Unit
            }
            else -> {
                // Every classId above 17 resets all expert-mode state: the selected app becomes
                // null and the bundles, patches and options become empty.
                homeViewModel.showExpertModeDialog = false
                homeViewModel.expertModeSelectedApp = null
                homeViewModel.expertModeBundles = emptyList()
                homeViewModel.expertModePatches = emptyMap()
                homeViewModel.expertModeOptions = emptyMap()
                return Unit
            }
        }
    }
}
