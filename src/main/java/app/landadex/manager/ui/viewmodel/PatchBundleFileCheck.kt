/*
 * Asks isPatchBundle whether the held URI is a patch bundle, resolving it through the view model's
 * content resolver.
 */
package app.landadex.manager.ui.viewmodel

import android.net.Uri

import app.landadex.manager.util.isPatchBundle

internal class PatchBundleFileCheck(
    private val uri: Uri,
    private val viewModel: HomeViewModel
) {
    operator fun invoke(): Boolean {
        return isPatchBundle(uri, viewModel.contentResolver)
    }
}
