/*
 * Two composable wrappers each show a warning dialog only while the matching view-model field is
 * non-null, taking the dialog's data from that field and sending its buttons back to view-model
 * methods.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

import app.pelbetix.manager.ui.viewmodel.HomeViewModel

@Composable
internal fun AnimatedVisibilityScope.UnsupportedVersionDialogContent(homeViewModel: HomeViewModel) {
    // Null means no dialog is wanted, so nothing is drawn.
    homeViewModel.showUnsupportedVersionDialog?.let {
        // The expert-mode preference is read again on every recomposition and passed to the dialog
        // as isExpertMode.
        val useExpertMode = homeViewModel.prefs.useExpertMode.getBlocking()
        UnsupportedVersionWarningDialog(
            selectedVersion = it.version,
            recommendedVersion = it.recommendedVersion,
            compatibleVersions = it.allCompatibleVersions,
            isExpertMode = useExpertMode,
            onDismiss = homeViewModel::dismissUnsupportedWarning,
            onProceed = homeViewModel::proceedWithUnsupportedVersion
        )
    }
}

@Composable
internal fun AnimatedVisibilityScope.WrongPackageDialogContent(homeViewModel: HomeViewModel) {
    homeViewModel.showWrongPackageDialog?.let {
        WrongPackageDialog(
            expectedPackage = it.expectedPackage,
            actualPackage = it.actualPackage,
            onDismiss = homeViewModel::dismissWrongPackageDialog
        )
    }
}
