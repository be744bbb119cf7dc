/*
 * Records an install failure for display, building error details from the view model first if none
 * exist.
 */
package app.landadex.manager.ui.screen

import androidx.compose.runtime.MutableState

import app.landadex.manager.ui.screen.patcher.PatcherErrorInfo
import app.landadex.manager.ui.screen.patcher.PatcherFailure
import app.landadex.manager.ui.viewmodel.PatcherViewModel

suspend fun showInstallFailure(
    model: PatcherViewModel,
    errorInfo: MutableState<PatcherErrorInfo?>,
    shownFailure: MutableState<PatcherFailure?>,
) {
    // Existing error info is left in place, never overwritten.
    if (errorInfo.value == null) errorInfo.value = model.buildErrorInfo()
    shownFailure.value = PatcherFailure.INSTALL
}
