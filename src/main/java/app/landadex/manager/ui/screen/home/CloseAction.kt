/*
 * Turns the controller's close call into a no-argument function that can serve as a callback.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.SelectionPanelController

/** Closes the selection panel. */
internal class CloseAction(private val controller: SelectionPanelController) : () -> Unit {
    override fun invoke() = controller.close()
}
