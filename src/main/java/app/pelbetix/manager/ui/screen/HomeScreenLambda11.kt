/*
 * Routes a single value chosen by the user into HomeViewModel according to classId. Depending on
 * the branch, it handles a URI for an APK or bundle, a URL for a remote bundle, a bundle to
 * rename, or the dismissal of the Android 11 dialog.
 */
package app.pelbetix.manager.ui.screen

import android.net.Uri
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.ui.viewmodel.HomeViewModel

// classId selects which of the merged lambda bodies runs
class HomeScreenLambda11(val homeViewModel: HomeViewModel, val classId: Int) : Function1<Any?, Any?> {

    override fun invoke(p0: Any?): Any? {
        when (classId) {
            0 -> {
                // A null URI, as when the picker returns nothing, is ignored and leaves the view
                // model unchanged.
                val uri = p0 as Uri?
                if (uri != null) {
                    homeViewModel.handleApkSelection(uri)
                }
                return Unit
            }
            1 -> {
                val uri = p0 as Uri?
                if (uri != null) {
                    homeViewModel.selectedBundleUri = uri
                    // The path is stored as the URI's string form, so both fields describe the
                    // same selection.
                    homeViewModel.selectedBundlePath = uri.toString()
                }
                return Unit
            }
            2 -> {
                // Branch 2 does not read p0.
                homeViewModel.showAndroid11Dialog = false
                return Unit
            }
            3 -> {
                val url = p0 as String
                // The dialog is closed before the remote source is created from the URL.
                homeViewModel.showAddBundleDialog = false
                homeViewModel.createRemoteSource(url)
                return Unit
            }
            else -> {
                // Every classId above 3 ends here. p0 must be a PatchBundleSource, or the cast
                // throws ClassCastException.
                val bundle = p0 as PatchBundleSource
                homeViewModel.bundleToRename = bundle
                homeViewModel.showRenameBundleDialog = true
                return Unit
            }
        }
    }
}
