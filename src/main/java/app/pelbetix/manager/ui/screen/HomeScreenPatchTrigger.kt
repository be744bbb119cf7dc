/*
 * Opens the patch dialog for a package that is requested from outside, then reports the request as
 * handled so that the caller can clear it.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.pelbetix.manager.ui.viewmodel.HomeViewModel

@Composable
private fun HomeScreenPatchTrigger(
    patchTriggerPackage: String?,
    homeViewModel: HomeViewModel,
    onPatchTriggerHandled: () -> Unit
) {
    LaunchedEffect(patchTriggerPackage) {
        // A null package does nothing. A repeated package only triggers again after the key has
        // changed.
        patchTriggerPackage?.let { pkg ->
            homeViewModel.showPatchDialog(pkg)
            onPatchTriggerHandled()
        }
    }
}
