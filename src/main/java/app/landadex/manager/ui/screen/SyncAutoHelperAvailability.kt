/*
 * Forwards the helper offer's automatic-open flag to the view model.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.screen.home.ApkDownloadHelperOffer
import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private fun syncAutoHelperAvailability(
    viewModel: BatchPatcherViewModel,
    offer: ApkDownloadHelperOffer
) {
    // An unresolved offer sends null rather than canOpenAutomatically.
    viewModel.updateAutoHelperAvailability(
        offer.canOpenAutomatically.takeIf { offer.isResolved }
    )
}
