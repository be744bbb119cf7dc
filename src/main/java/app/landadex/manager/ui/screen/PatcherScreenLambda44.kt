/*
 * Captures the view model, package name, app links manager and two mutable states, then hands them
 * to appLinksDialogContent along with the dialog scope and AppLinksStatus that the caller
 * supplies.
 */
package app.landadex.manager.ui.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

import app.landadex.manager.domain.links.AppLinksManager
import app.landadex.manager.domain.links.AppLinksStatus
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.viewmodel.PatcherViewModel

internal class PatcherScreenLambda44(
    private val viewModel: PatcherViewModel,
    private val packageName: String,
    private val appLinksManager: AppLinksManager,
    private val appLinksState: MutableState<*>,
    private val dialogState: MutableState<*>
) : (DialogHostScope, AppLinksStatus, Composer, Int) -> Unit {
    /**
     * The composer and changed mask from the Compose runtime go through unchanged as the last two
     * arguments.
     */
    override fun invoke(dialogHostScope: DialogHostScope, appLinksStatus: AppLinksStatus, composer: Composer, changed: Int) {
        appLinksDialogContent(
            viewModel, packageName, appLinksManager, appLinksState, dialogState, dialogHostScope, appLinksStatus, composer, changed)
    }
}
