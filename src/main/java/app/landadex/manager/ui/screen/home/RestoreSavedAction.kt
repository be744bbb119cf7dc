/*
 * Turns the host's restoreSaved call into a no-argument function that can serve as a callback.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.SelectionPanelHost

/** Restores the saved selection. */
internal class RestoreSavedAction(private val host: SelectionPanelHost) : () -> Unit {
    override fun invoke() = host.restoreSaved()
}
